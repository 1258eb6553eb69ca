/*
 * Implements OrderMilestoneDao on a Room database. Both insert methods share one insert adapter,
 * which binds each entity to a single INSERT OR REPLACE statement and runs as a write inside a
 * transaction. Reads return a Flow that re-runs the query whenever the order_milestones table is
 * changed, so new inserts reach collectors without any extra call. Rows are mapped back to
 * OrderMilestoneEntity column by column.
 */
package com.selvavex.app.data.local

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION")
public class OrderMilestoneDao_Impl(
  __db: RoomDatabase,
) : OrderMilestoneDao {
  /**
   * Database handle used by every method to run statements and watch for table changes.
   */
  private val __db: RoomDatabase

  private val __insertAdapterOfOrderMilestoneEntity: EntityInsertAdapter<OrderMilestoneEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfOrderMilestoneEntity = object : EntityInsertAdapter<OrderMilestoneEntity>() {
      // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns a fresh row id. With id 5, OR
      // REPLACE deletes the existing row 5 and writes this one in its place.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `order_milestones` (`id`,`orderId`,`stageStepIndex`,`stageTitle`,`timestampFormatted`,`driverLat`,`driverLng`,`locationName`,`imageUri`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)"

      // Bind positions 1 to 9 must follow the column order in the INSERT text above; moving a
      // column in one place without the other stores values in the wrong columns.
      protected override fun bind(statement: SQLiteStatement, entity: OrderMilestoneEntity) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.orderId)
        statement.bindLong(3, entity.stageStepIndex.toLong())
        statement.bindText(4, entity.stageTitle)
        statement.bindText(5, entity.timestampFormatted)
        statement.bindDouble(6, entity.driverLat)
        statement.bindDouble(7, entity.driverLng)
        statement.bindText(8, entity.locationName)
        // imageUri is the only nullable column, so it needs an explicit bindNull.
        val _tmpImageUri: String? = entity.imageUri
        if (_tmpImageUri == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmpImageUri)
        }
      }
    }
  }

  public override suspend fun insertMilestone(milestone: OrderMilestoneEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfOrderMilestoneEntity.insert(_connection, milestone)
  }

  /**
   * The whole list runs in one transaction, so a failure on any row rolls back the earlier rows
   * too.
   */
  public override suspend fun insertAll(milestones: List<OrderMilestoneEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfOrderMilestoneEntity.insert(_connection, milestones)
  }

  /**
   * Emits the full list for one order, ordered by stageStepIndex ascending, and emits it again
   * after each write to order_milestones.
   */
  public override fun getMilestonesForOrder(orderId: String): Flow<List<OrderMilestoneEntity>> {
    val _sql: String = "SELECT * FROM order_milestones WHERE orderId = ? ORDER BY stageStepIndex ASC"
    return createFlow(__db, false, arrayOf("order_milestones")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, orderId)
        // Column positions are looked up by name, so the mapping does not depend on the column
        // order of SELECT *. A missing column throws instead of reading the wrong data.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfOrderId: Int = getColumnIndexOrThrow(_stmt, "orderId")
        val _columnIndexOfStageStepIndex: Int = getColumnIndexOrThrow(_stmt, "stageStepIndex")
        val _columnIndexOfStageTitle: Int = getColumnIndexOrThrow(_stmt, "stageTitle")
        val _columnIndexOfTimestampFormatted: Int = getColumnIndexOrThrow(_stmt, "timestampFormatted")
        val _columnIndexOfDriverLat: Int = getColumnIndexOrThrow(_stmt, "driverLat")
        val _columnIndexOfDriverLng: Int = getColumnIndexOrThrow(_stmt, "driverLng")
        val _columnIndexOfLocationName: Int = getColumnIndexOrThrow(_stmt, "locationName")
        val _columnIndexOfImageUri: Int = getColumnIndexOrThrow(_stmt, "imageUri")
        val _result: MutableList<OrderMilestoneEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: OrderMilestoneEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpOrderId: String
          _tmpOrderId = _stmt.getText(_columnIndexOfOrderId)
          val _tmpStageStepIndex: Int
          // The integer is read as a Long and cut down to Int, matching how stageStepIndex was
          // bound on insert.
          _tmpStageStepIndex = _stmt.getLong(_columnIndexOfStageStepIndex).toInt()
          val _tmpStageTitle: String
          _tmpStageTitle = _stmt.getText(_columnIndexOfStageTitle)
          val _tmpTimestampFormatted: String
          _tmpTimestampFormatted = _stmt.getText(_columnIndexOfTimestampFormatted)
          val _tmpDriverLat: Double
          _tmpDriverLat = _stmt.getDouble(_columnIndexOfDriverLat)
          val _tmpDriverLng: Double
          _tmpDriverLng = _stmt.getDouble(_columnIndexOfDriverLng)
          val _tmpLocationName: String
          _tmpLocationName = _stmt.getText(_columnIndexOfLocationName)
          val _tmpImageUri: String?
          if (_stmt.isNull(_columnIndexOfImageUri)) {
            _tmpImageUri = null
          } else {
            _tmpImageUri = _stmt.getText(_columnIndexOfImageUri)
          }
          _item = OrderMilestoneEntity(_tmpId,_tmpOrderId,_tmpStageStepIndex,_tmpStageTitle,_tmpTimestampFormatted,_tmpDriverLat,_tmpDriverLng,_tmpLocationName,_tmpImageUri)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Returns an empty list because every column is a String, a number or a nullable String, so no
     * type converters are needed.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
