package com.selvavex.app.data.local

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION")
public class CenterDao_Impl(
  __db: RoomDatabase,
) : CenterDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfCenterEntity: EntityInsertAdapter<CenterEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfCenterEntity = object : EntityInsertAdapter<CenterEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `centers` (`id`,`name`,`location`,`lat`,`lng`,`status`) VALUES (?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: CenterEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.name)
        statement.bindText(3, entity.location)
        statement.bindDouble(4, entity.lat)
        statement.bindDouble(5, entity.lng)
        statement.bindText(6, entity.status)
      }
    }
  }

  public override suspend fun insertAll(centers: List<CenterEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfCenterEntity.insert(_connection, centers)
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
