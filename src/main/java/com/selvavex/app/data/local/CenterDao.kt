package com.selvavex.app.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy

@Dao
interface CenterDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(centers: List<CenterEntity>)
}
