package com.selvavex.app.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.firebase.firestore.Exclude

/**
 * نموذج الطلب في نظام الربط بين المراكز.
 */
@Entity(tableName = "transport_orders")
data class TransportOrderEntity(
    @PrimaryKey val id: String = "",
    val customerName: String = "",
    val fromLocation: String = "",
    val toLocation: String = "",
    val cargoType: String = "",
    @get:Exclude val containerNumber: String = "",
    val weightKg: Double = 0.0,
    val notes: String = "",
    val createdAtTimestamp: Long = System.currentTimeMillis(),
    val createdAtFormatted: String = "اليوم",

    // الحالة
    val status: String = "OPEN", 

    // المرحلة الحالية
    val currentStageStep: Int = 0,

    // Transport Assignment
    val assignedDriverId: String? = null,
    val assignedDriverName: String? = null,
    val assignedDriverPhone: String? = null,
    val assignedDriverPlate: String? = null,

    // Financial & Payment
    @get:Exclude val price: Double = 0.0,

    val paymentStatus: String = "PENDING",
    val paymentRefId: String? = null,

    // Center Management
    val centerId: String? = null, // Which center this order belongs to

    // Origin Center (where shipment starts from)
    val originCenterId: String? = null,

    // Destination Center (where shipment goes to)
    val destinationCenterId: String? = null,

    // Transport Flow
    val loadingPhotos: List<String> = emptyList(), 
    val unloadingPhotos: List<String> = emptyList(),
    val loadingNotes: String? = null,
    val unloadingNotes: String? = null,
    val isLoadingConfirmed: Boolean = false,
    val isUnloadingConfirmed: Boolean = false
)
