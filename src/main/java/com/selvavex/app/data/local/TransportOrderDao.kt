package com.selvavex.app.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

@Dao
interface TransportOrderDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertOrder(order: TransportOrderEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(orders: List<TransportOrderEntity>)

    @Update
    suspend fun updateOrder(order: TransportOrderEntity)

    @Query("SELECT * FROM transport_orders ORDER BY createdAtTimestamp DESC")
    fun getAllOrders(): Flow<List<TransportOrderEntity>>

    @Query("SELECT * FROM transport_orders WHERE status = 'OPEN' ORDER BY createdAtTimestamp DESC")
    fun getOpenOrders(): Flow<List<TransportOrderEntity>>

    @Query("SELECT * FROM transport_orders WHERE assignedDriverId = :driverId ORDER BY createdAtTimestamp DESC")
    fun getOrdersByDriver(driverId: String): Flow<List<TransportOrderEntity>>

    @Query("SELECT * FROM transport_orders WHERE id = :orderId")
    suspend fun getOrderById(orderId: String): TransportOrderEntity?

    @Query("DELETE FROM transport_orders WHERE id = :orderId")
    suspend fun deleteOrder(orderId: String)

    @Query("UPDATE transport_orders SET status = :status, currentStageStep = :stageStep, assignedDriverId = :driverId, assignedDriverName = :driverName, assignedDriverPhone = :driverPhone, assignedDriverPlate = :driverPlate WHERE id = :orderId")
    suspend fun assignAndAcceptOrder(
        orderId: String,
        status: String,
        stageStep: Int,
        driverId: String,
        driverName: String,
        driverPhone: String,
        driverPlate: String
    )

    @Query("UPDATE transport_orders SET currentStageStep = :stageStep, status = :status WHERE id = :orderId")
    suspend fun updateOrderStage(orderId: String, stageStep: Int, status: String)
}
