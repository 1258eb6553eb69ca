/*
 * Defines one row of order_milestones: a stage an order reached, with the driver's coordinates and
 * an optional image URI.
 */
package com.selvavex.app.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "order_milestones")
data class OrderMilestoneEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val orderId: String = "",
    val stageStepIndex: Int = 0,
    val stageTitle: String = "",
    val timestampFormatted: String = "",
    val driverLat: Double = 0.0,
    val driverLng: Double = 0.0,
    val locationName: String = "",
    val imageUri: String? = null
)
