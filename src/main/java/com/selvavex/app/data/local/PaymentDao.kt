/*
 * Declares Room access to the payments table. Inserts replace any row with the same key, a
 * driver's payments come back newest first as a Flow, and updatePaymentStatus changes the status
 * of the payment with the given id.
 */
package com.selvavex.app.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface PaymentDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertPayment(payment: PaymentEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(payments: List<PaymentEntity>)

    @Query("SELECT * FROM payments WHERE driverId = :driverId ORDER BY createdAtTimestamp DESC")
    fun getPaymentsByDriver(driverId: String): Flow<List<PaymentEntity>>

    @Query("UPDATE payments SET status = :status WHERE id = :paymentId")
    suspend fun updatePaymentStatus(paymentId: String, status: String)
}
