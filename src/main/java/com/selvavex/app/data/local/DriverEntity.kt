package com.selvavex.app.data.local

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

/**
 * suspensionReason is no Room column (the drivers table has 14): Firestore keeps it beside the
 * driver, and a row read from Room gets the empty default.
 */
@Entity(tableName = "drivers")
data class DriverEntity(
    @PrimaryKey val id: String = "",
    val name: String = "",
    val phone: String = "",
    val vehiclePlate: String = "",
    val vehicleModel: String = "",
    val driverPhotoRes: String = "",
    val vehiclePhotoRes: String = "",
    val isOnline: Boolean = false,
    val isSuspended: Boolean = false,
    val completedTasksCount: Int = 0,
    val lastLat: Double = 0.0,
    val lastLng: Double = 0.0,
    val lastUpdatedTime: String = "",
    val currentTaskId: String? = null,
    @Ignore val suspensionReason: String = ""
)
