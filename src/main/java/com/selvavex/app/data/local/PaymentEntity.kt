/*
 * Defines a row of the payments table, keyed by the string id. Every field has a default: status
 * starts as PAID, and createdAtTimestamp takes the clock time at the moment each object is
 * constructed.
 */
package com.selvavex.app.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "payments")
data class PaymentEntity(
    @PrimaryKey val id: String = "",
    val orderId: String = "",
    val driverId: String = "",
    val amount: Double = 0.0,
    val method: String = "",
    val transactionNumber: String = "",
    val proofImageUri: String? = null,
    val accountantName: String = "",
    val accountantUid: String = "",
    val notes: String = "",
    val status: String = "PAID",
    val createdAtTimestamp: Long = System.currentTimeMillis(),
    val createdAtFormatted: String = "",
    val confirmedAtTimestamp: Long? = null,
    val confirmedAtFormatted: String? = null,
)
