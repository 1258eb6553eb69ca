package com.selvavex.app.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface OrderMilestoneDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertMilestone(milestone: OrderMilestoneEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(milestones: List<OrderMilestoneEntity>)

    @Query("SELECT * FROM order_milestones WHERE orderId = :orderId ORDER BY stageStepIndex ASC")
    fun getMilestonesForOrder(orderId: String): Flow<List<OrderMilestoneEntity>>
}
