package com.selvavex.app.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * status is "UNREAD" or "READ". Omitting timestamp takes the current epoch milliseconds.
 */
@Entity(tableName = "notifications")
data class NotificationEntity(
    @PrimaryKey val id: String = "",
    val receiverUid: String = "",
    val title: String = "",
    val body: String = "",
    val type: String = "",
    val priority: String = "",
    val payload: String = "",
    val status: String = "UNREAD",
    val timestamp: Long = System.currentTimeMillis(),
    val timestampFormatted: String = ""
)
