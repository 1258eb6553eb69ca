package com.selvavex.app.data.local

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class DriverDao_Impl(
  __db: RoomDatabase,
) : DriverDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfDriverEntity: EntityInsertAdapter<DriverEntity>

  private val __updateAdapterOfDriverEntity: EntityDeleteOrUpdateAdapter<DriverEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfDriverEntity = object : EntityInsertAdapter<DriverEntity>() {
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `drivers` (`id`,`name`,`phone`,`vehiclePlate`,`vehicleModel`,`driverPhotoRes`,`vehiclePhotoRes`,`isOnline`,`isSuspended`,`completedTasksCount`,`lastLat`,`lastLng`,`lastUpdatedTime`,`currentTaskId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: DriverEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.name)
        statement.bindText(3, entity.phone)
        statement.bindText(4, entity.vehiclePlate)
        statement.bindText(5, entity.vehicleModel)
        statement.bindText(6, entity.driverPhotoRes)
        statement.bindText(7, entity.vehiclePhotoRes)
        val _tmp: Int = if (entity.isOnline) 1 else 0
        statement.bindLong(8, _tmp.toLong())
        val _tmp_1: Int = if (entity.isSuspended) 1 else 0
        statement.bindLong(9, _tmp_1.toLong())
        statement.bindLong(10, entity.completedTasksCount.toLong())
        statement.bindDouble(11, entity.lastLat)
        statement.bindDouble(12, entity.lastLng)
        statement.bindText(13, entity.lastUpdatedTime)
        val _tmpCurrentTaskId: String? = entity.currentTaskId
        if (_tmpCurrentTaskId == null) {
          statement.bindNull(14)
        } else {
          statement.bindText(14, _tmpCurrentTaskId)
        }
      }
    }
    this.__updateAdapterOfDriverEntity = object : EntityDeleteOrUpdateAdapter<DriverEntity>() {
      protected override fun createQuery(): String = "UPDATE OR ABORT `drivers` SET `id` = ?,`name` = ?,`phone` = ?,`vehiclePlate` = ?,`vehicleModel` = ?,`driverPhotoRes` = ?,`vehiclePhotoRes` = ?,`isOnline` = ?,`isSuspended` = ?,`completedTasksCount` = ?,`lastLat` = ?,`lastLng` = ?,`lastUpdatedTime` = ?,`currentTaskId` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: DriverEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.name)
        statement.bindText(3, entity.phone)
        statement.bindText(4, entity.vehiclePlate)
        statement.bindText(5, entity.vehicleModel)
        statement.bindText(6, entity.driverPhotoRes)
        statement.bindText(7, entity.vehiclePhotoRes)
        val _tmp: Int = if (entity.isOnline) 1 else 0
        statement.bindLong(8, _tmp.toLong())
        val _tmp_1: Int = if (entity.isSuspended) 1 else 0
        statement.bindLong(9, _tmp_1.toLong())
        statement.bindLong(10, entity.completedTasksCount.toLong())
        statement.bindDouble(11, entity.lastLat)
        statement.bindDouble(12, entity.lastLng)
        statement.bindText(13, entity.lastUpdatedTime)
        val _tmpCurrentTaskId: String? = entity.currentTaskId
        if (_tmpCurrentTaskId == null) {
          statement.bindNull(14)
        } else {
          statement.bindText(14, _tmpCurrentTaskId)
        }
        statement.bindText(15, entity.id)
      }
    }
  }

  public override suspend fun insertDriver(driver: DriverEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfDriverEntity.insert(_connection, driver)
  }

  public override suspend fun insertAll(drivers: List<DriverEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfDriverEntity.insert(_connection, drivers)
  }

  public override fun getAllDrivers(): Flow<List<DriverEntity>> {
    val _sql: String = "SELECT * FROM drivers ORDER BY name ASC"
    return createFlow(__db, false, arrayOf("drivers")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfPhone: Int = getColumnIndexOrThrow(_stmt, "phone")
        val _columnIndexOfVehiclePlate: Int = getColumnIndexOrThrow(_stmt, "vehiclePlate")
        val _columnIndexOfVehicleModel: Int = getColumnIndexOrThrow(_stmt, "vehicleModel")
        val _columnIndexOfDriverPhotoRes: Int = getColumnIndexOrThrow(_stmt, "driverPhotoRes")
        val _columnIndexOfVehiclePhotoRes: Int = getColumnIndexOrThrow(_stmt, "vehiclePhotoRes")
        val _columnIndexOfIsOnline: Int = getColumnIndexOrThrow(_stmt, "isOnline")
        val _columnIndexOfIsSuspended: Int = getColumnIndexOrThrow(_stmt, "isSuspended")
        val _columnIndexOfCompletedTasksCount: Int = getColumnIndexOrThrow(_stmt, "completedTasksCount")
        val _columnIndexOfLastLat: Int = getColumnIndexOrThrow(_stmt, "lastLat")
        val _columnIndexOfLastLng: Int = getColumnIndexOrThrow(_stmt, "lastLng")
        val _columnIndexOfLastUpdatedTime: Int = getColumnIndexOrThrow(_stmt, "lastUpdatedTime")
        val _columnIndexOfCurrentTaskId: Int = getColumnIndexOrThrow(_stmt, "currentTaskId")
        val _result: MutableList<DriverEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: DriverEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpPhone: String
          _tmpPhone = _stmt.getText(_columnIndexOfPhone)
          val _tmpVehiclePlate: String
          _tmpVehiclePlate = _stmt.getText(_columnIndexOfVehiclePlate)
          val _tmpVehicleModel: String
          _tmpVehicleModel = _stmt.getText(_columnIndexOfVehicleModel)
          val _tmpDriverPhotoRes: String
          _tmpDriverPhotoRes = _stmt.getText(_columnIndexOfDriverPhotoRes)
          val _tmpVehiclePhotoRes: String
          _tmpVehiclePhotoRes = _stmt.getText(_columnIndexOfVehiclePhotoRes)
          val _tmpIsOnline: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsOnline).toInt()
          _tmpIsOnline = _tmp != 0
          val _tmpIsSuspended: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsSuspended).toInt()
          _tmpIsSuspended = _tmp_1 != 0
          val _tmpCompletedTasksCount: Int
          _tmpCompletedTasksCount = _stmt.getLong(_columnIndexOfCompletedTasksCount).toInt()
          val _tmpLastLat: Double
          _tmpLastLat = _stmt.getDouble(_columnIndexOfLastLat)
          val _tmpLastLng: Double
          _tmpLastLng = _stmt.getDouble(_columnIndexOfLastLng)
          val _tmpLastUpdatedTime: String
          _tmpLastUpdatedTime = _stmt.getText(_columnIndexOfLastUpdatedTime)
          val _tmpCurrentTaskId: String?
          if (_stmt.isNull(_columnIndexOfCurrentTaskId)) {
            _tmpCurrentTaskId = null
          } else {
            _tmpCurrentTaskId = _stmt.getText(_columnIndexOfCurrentTaskId)
          }
          _item = DriverEntity(_tmpId,_tmpName,_tmpPhone,_tmpVehiclePlate,_tmpVehicleModel,_tmpDriverPhotoRes,_tmpVehiclePhotoRes,_tmpIsOnline,_tmpIsSuspended,_tmpCompletedTasksCount,_tmpLastLat,_tmpLastLng,_tmpLastUpdatedTime,_tmpCurrentTaskId)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getDriverById(id: String): DriverEntity? {
    val _sql: String = "SELECT * FROM drivers WHERE id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        _stmt.bindText(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfPhone: Int = getColumnIndexOrThrow(_stmt, "phone")
        val _columnIndexOfVehiclePlate: Int = getColumnIndexOrThrow(_stmt, "vehiclePlate")
        val _columnIndexOfVehicleModel: Int = getColumnIndexOrThrow(_stmt, "vehicleModel")
        val _columnIndexOfDriverPhotoRes: Int = getColumnIndexOrThrow(_stmt, "driverPhotoRes")
        val _columnIndexOfVehiclePhotoRes: Int = getColumnIndexOrThrow(_stmt, "vehiclePhotoRes")
        val _columnIndexOfIsOnline: Int = getColumnIndexOrThrow(_stmt, "isOnline")
        val _columnIndexOfIsSuspended: Int = getColumnIndexOrThrow(_stmt, "isSuspended")
        val _columnIndexOfCompletedTasksCount: Int = getColumnIndexOrThrow(_stmt, "completedTasksCount")
        val _columnIndexOfLastLat: Int = getColumnIndexOrThrow(_stmt, "lastLat")
        val _columnIndexOfLastLng: Int = getColumnIndexOrThrow(_stmt, "lastLng")
        val _columnIndexOfLastUpdatedTime: Int = getColumnIndexOrThrow(_stmt, "lastUpdatedTime")
        val _columnIndexOfCurrentTaskId: Int = getColumnIndexOrThrow(_stmt, "currentTaskId")
        val _result: DriverEntity?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpPhone: String
          _tmpPhone = _stmt.getText(_columnIndexOfPhone)
          val _tmpVehiclePlate: String
          _tmpVehiclePlate = _stmt.getText(_columnIndexOfVehiclePlate)
          val _tmpVehicleModel: String
          _tmpVehicleModel = _stmt.getText(_columnIndexOfVehicleModel)
          val _tmpDriverPhotoRes: String
          _tmpDriverPhotoRes = _stmt.getText(_columnIndexOfDriverPhotoRes)
          val _tmpVehiclePhotoRes: String
          _tmpVehiclePhotoRes = _stmt.getText(_columnIndexOfVehiclePhotoRes)
          val _tmpIsOnline: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsOnline).toInt()
          _tmpIsOnline = _tmp != 0
          val _tmpIsSuspended: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsSuspended).toInt()
          _tmpIsSuspended = _tmp_1 != 0
          val _tmpCompletedTasksCount: Int
          _tmpCompletedTasksCount = _stmt.getLong(_columnIndexOfCompletedTasksCount).toInt()
          val _tmpLastLat: Double
          _tmpLastLat = _stmt.getDouble(_columnIndexOfLastLat)
          val _tmpLastLng: Double
          _tmpLastLng = _stmt.getDouble(_columnIndexOfLastLng)
          val _tmpLastUpdatedTime: String
          _tmpLastUpdatedTime = _stmt.getText(_columnIndexOfLastUpdatedTime)
          val _tmpCurrentTaskId: String?
          if (_stmt.isNull(_columnIndexOfCurrentTaskId)) {
            _tmpCurrentTaskId = null
          } else {
            _tmpCurrentTaskId = _stmt.getText(_columnIndexOfCurrentTaskId)
          }
          _result = DriverEntity(_tmpId,_tmpName,_tmpPhone,_tmpVehiclePlate,_tmpVehicleModel,_tmpDriverPhotoRes,_tmpVehiclePhotoRes,_tmpIsOnline,_tmpIsSuspended,_tmpCompletedTasksCount,_tmpLastLat,_tmpLastLng,_tmpLastUpdatedTime,_tmpCurrentTaskId)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getOnlineDrivers(): Flow<List<DriverEntity>> {
    val _sql: String = "SELECT * FROM drivers WHERE isOnline = 1 AND isSuspended = 0"
    return createFlow(__db, false, arrayOf("drivers")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfPhone: Int = getColumnIndexOrThrow(_stmt, "phone")
        val _columnIndexOfVehiclePlate: Int = getColumnIndexOrThrow(_stmt, "vehiclePlate")
        val _columnIndexOfVehicleModel: Int = getColumnIndexOrThrow(_stmt, "vehicleModel")
        val _columnIndexOfDriverPhotoRes: Int = getColumnIndexOrThrow(_stmt, "driverPhotoRes")
        val _columnIndexOfVehiclePhotoRes: Int = getColumnIndexOrThrow(_stmt, "vehiclePhotoRes")
        val _columnIndexOfIsOnline: Int = getColumnIndexOrThrow(_stmt, "isOnline")
        val _columnIndexOfIsSuspended: Int = getColumnIndexOrThrow(_stmt, "isSuspended")
        val _columnIndexOfCompletedTasksCount: Int = getColumnIndexOrThrow(_stmt, "completedTasksCount")
        val _columnIndexOfLastLat: Int = getColumnIndexOrThrow(_stmt, "lastLat")
        val _columnIndexOfLastLng: Int = getColumnIndexOrThrow(_stmt, "lastLng")
        val _columnIndexOfLastUpdatedTime: Int = getColumnIndexOrThrow(_stmt, "lastUpdatedTime")
        val _columnIndexOfCurrentTaskId: Int = getColumnIndexOrThrow(_stmt, "currentTaskId")
        val _result: MutableList<DriverEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: DriverEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpPhone: String
          _tmpPhone = _stmt.getText(_columnIndexOfPhone)
          val _tmpVehiclePlate: String
          _tmpVehiclePlate = _stmt.getText(_columnIndexOfVehiclePlate)
          val _tmpVehicleModel: String
          _tmpVehicleModel = _stmt.getText(_columnIndexOfVehicleModel)
          val _tmpDriverPhotoRes: String
          _tmpDriverPhotoRes = _stmt.getText(_columnIndexOfDriverPhotoRes)
          val _tmpVehiclePhotoRes: String
          _tmpVehiclePhotoRes = _stmt.getText(_columnIndexOfVehiclePhotoRes)
          val _tmpIsOnline: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsOnline).toInt()
          _tmpIsOnline = _tmp != 0
          val _tmpIsSuspended: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsSuspended).toInt()
          _tmpIsSuspended = _tmp_1 != 0
          val _tmpCompletedTasksCount: Int
          _tmpCompletedTasksCount = _stmt.getLong(_columnIndexOfCompletedTasksCount).toInt()
          val _tmpLastLat: Double
          _tmpLastLat = _stmt.getDouble(_columnIndexOfLastLat)
          val _tmpLastLng: Double
          _tmpLastLng = _stmt.getDouble(_columnIndexOfLastLng)
          val _tmpLastUpdatedTime: String
          _tmpLastUpdatedTime = _stmt.getText(_columnIndexOfLastUpdatedTime)
          val _tmpCurrentTaskId: String?
          if (_stmt.isNull(_columnIndexOfCurrentTaskId)) {
            _tmpCurrentTaskId = null
          } else {
            _tmpCurrentTaskId = _stmt.getText(_columnIndexOfCurrentTaskId)
          }
          _item = DriverEntity(_tmpId,_tmpName,_tmpPhone,_tmpVehiclePlate,_tmpVehicleModel,_tmpDriverPhotoRes,_tmpVehiclePhotoRes,_tmpIsOnline,_tmpIsSuspended,_tmpCompletedTasksCount,_tmpLastLat,_tmpLastLng,_tmpLastUpdatedTime,_tmpCurrentTaskId)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun updateDriver(driver: DriverEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfDriverEntity.handle(_connection, driver)
  }

  public override suspend fun deleteDriver(id: String): Unit {
    val _sql: String = "DELETE FROM drivers WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        _stmt.bindText(_argIndex, id)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun setDriverSuspended(id: String, isSuspended: Boolean): Unit {
    val _sql: String = "UPDATE drivers SET isSuspended = ? WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      val _tmp: Int = if (isSuspended) 1 else 0
      try {
        _stmt.bindLong(_argIndex, _tmp.toLong())
        _argIndex = 2
        _stmt.bindText(_argIndex, id)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun updateDriverLocation(
    id: String,
    lat: Double,
    lng: Double,
    timeText: String,
  ): Unit {
    val _sql: String = "UPDATE drivers SET lastLat = ?, lastLng = ?, lastUpdatedTime = ? WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        _stmt.bindDouble(_argIndex, lat)
        _argIndex = 2
        _stmt.bindDouble(_argIndex, lng)
        _argIndex = 3
        _stmt.bindText(_argIndex, timeText)
        _argIndex = 4
        _stmt.bindText(_argIndex, id)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun setDriverCurrentTask(id: String, taskId: String?): Unit {
    val _sql: String = "UPDATE drivers SET currentTaskId = ? WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        if (taskId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, taskId)
        }
        _argIndex = 2
        _stmt.bindText(_argIndex, id)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun incrementCompletedTasks(id: String): Unit {
    val _sql: String = "UPDATE drivers SET completedTasksCount = completedTasksCount + 1, currentTaskId = NULL WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        _stmt.bindText(_argIndex, id)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
