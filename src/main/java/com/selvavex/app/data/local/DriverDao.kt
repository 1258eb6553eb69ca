package com.selvavex.app.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

@Dao
interface DriverDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertDriver(driver: DriverEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(drivers: List<DriverEntity>)

    @Query("SELECT * FROM drivers ORDER BY name ASC")
    fun getAllDrivers(): Flow<List<DriverEntity>>

    @Query("SELECT * FROM drivers WHERE id = :id")
    suspend fun getDriverById(id: String): DriverEntity?

    @Query("SELECT * FROM drivers WHERE isOnline = 1 AND isSuspended = 0")
    fun getOnlineDrivers(): Flow<List<DriverEntity>>

    @Update
    suspend fun updateDriver(driver: DriverEntity)

    @Query("DELETE FROM drivers WHERE id = :id")
    suspend fun deleteDriver(id: String)

    @Query("UPDATE drivers SET isSuspended = :isSuspended WHERE id = :id")
    suspend fun setDriverSuspended(id: String, isSuspended: Boolean)

    @Query("UPDATE drivers SET lastLat = :lat, lastLng = :lng, lastUpdatedTime = :timeText WHERE id = :id")
    suspend fun updateDriverLocation(id: String, lat: Double, lng: Double, timeText: String)

    @Query("UPDATE drivers SET currentTaskId = :taskId WHERE id = :id")
    suspend fun setDriverCurrentTask(id: String, taskId: String?)

    @Query("UPDATE drivers SET completedTasksCount = completedTasksCount + 1, currentTaskId = NULL WHERE id = :id")
    suspend fun incrementCompletedTasks(id: String)
}
