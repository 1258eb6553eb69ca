package com.selvavex.app.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "centers")
data class CenterEntity(
    @PrimaryKey val id: String = "",
    val name: String = "",
    val location: String = "",
    val lat: Double = 0.0,
    val lng: Double = 0.0,
    val status: String = "ACTIVE"
)
