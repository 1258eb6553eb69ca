/*
 * Stores and reads transport orders in the SQLite table transport_orders through Room, mapping
 * each TransportOrderEntity field to one of 28 columns. All writes run through performSuspending
 * on a writable connection inside a transaction. Two statement binders built in the init block
 * write whole entities: one inserts or overwrites, one updates. Hand-written SQL deletes or
 * patches single orders by id. Reads either return a one-off lookup by id or a Flow from
 * createFlow that re-runs its SELECT whenever transport_orders changes, so writes made here reach
 * the list observers. Every read maps rows back by column name, turns 1/0 into booleans and turns
 * photo text into lists through the shared Converters instance.
 */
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

/**
 * Silences the listed warning and error kinds for the whole class; it changes nothing at run time.
 */
@Suppress(names = ["CAST_NEVER_SUCCEEDS", "CONFLICTING_OVERLOADS", "DEPRECATION",
  "ELIMINATED_MANDATORY_TYPE_PARAMETER_IN_FUNCTION_CALL",
  "ABSTRACT_SUPER_CALL_WARNING", "ACTUAL_FUNCTION_WITH_DEFAULT_ARGUMENTS",
  "ACTUAL_ANNOTATION_WITHOUT_EXPECT", "UNUSED_ANONYMOUS_PARAMETER",
  "CAST_NEVER_SUCCEEDS", "EXPECT_ACTUAL_INCOMPATIBILITY",
  "NO_ACTUAL_CLASS_MEMBER_FOR_EXPECTED_CLASS", "NO_ACTUAL_FOR_EXPECT"])
/**
 * Implements TransportOrderDao over one RoomDatabase. Each method runs its SQL on a connection
 * that Room lends for the length of a block, and each prepared statement is closed before the
 * block ends, so no statement outlives a call.
 */
public class TransportOrderDao_Impl(
  __db: RoomDatabase,
) : TransportOrderDao {
  /**
   * The database every call goes through. performSuspending and createFlow both take it: the first
   * to obtain a connection for a single run, the second also to watch transport_orders for
   * changes.
   */
  private val __db: RoomDatabase

  /**
   * Holds the INSERT OR REPLACE text and its binder, shared by insertOrder and insertAll. A change
   * to the column list has to be made in createQuery and in bind together, or values land under
   * the wrong columns.
   */
  private val __insertAdapterOfTransportOrderEntity: EntityInsertAdapter<TransportOrderEntity>

  /**
   * One Converters instance serves both directions for the two photo columns: fromList when
   * writing, toList when reading. Whatever text fromList produces must be something toList
   * accepts, or reads of that row fail.
   */
  private val __converters: Converters = Converters()

  /**
   * Binder for the full-row UPDATE used by updateOrder. It binds all 28 column values, then the id
   * once more for the WHERE clause, giving 29 parameters in all.
   */
  private val __updateAdapterOfTransportOrderEntity: EntityDeleteOrUpdateAdapter<TransportOrderEntity>
  /**
   * The constructor parameter is stored first, then both adapters are built. The adapters only
   * hold SQL text and binding logic; no connection is opened until a method passes one in.
   */
  init {
    this.__db = __db
    this.__insertAdapterOfTransportOrderEntity = object : EntityInsertAdapter<TransportOrderEntity>() {
      // OR REPLACE means an entity whose key clashes with an existing row deletes that row and
      // writes the new one, so an insert also works as a full overwrite. The 28 placeholders line
      // up one to one with the 28 listed columns.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `transport_orders` (`id`,`customerName`,`fromLocation`,`toLocation`,`cargoType`,`containerNumber`,`weightKg`,`notes`,`createdAtTimestamp`,`createdAtFormatted`,`status`,`currentStageStep`,`assignedDriverId`,`assignedDriverName`,`assignedDriverPhone`,`assignedDriverPlate`,`price`,`paymentStatus`,`paymentRefId`,`centerId`,`originCenterId`,`destinationCenterId`,`loadingPhotos`,`unloadingPhotos`,`loadingNotes`,`unloadingNotes`,`isLoadingConfirmed`,`isUnloadingConfirmed`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Placeholder positions are 1-based and must follow the column order in createQuery exactly.
      // For example, position 7 is weightKg and position 9 is createdAtTimestamp. Swapping two
      // text lines here would silently store one text value under another text column.
      protected override fun bind(statement: SQLiteStatement, entity: TransportOrderEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.customerName)
        statement.bindText(3, entity.fromLocation)
        statement.bindText(4, entity.toLocation)
        statement.bindText(5, entity.cargoType)
        statement.bindText(6, entity.containerNumber)
        // Weight is written as a REAL. It is read back with getDouble, so the number keeps double
        // precision.
        statement.bindDouble(7, entity.weightKg)
        statement.bindText(8, entity.notes)
        // The creation timestamp goes in as a 64-bit integer. Every list query sorts on this
        // column descending, so larger values appear first.
        statement.bindLong(9, entity.createdAtTimestamp)
        statement.bindText(10, entity.createdAtFormatted)
        // Status is stored as free text. getOpenOrders depends on it by matching the exact text
        // 'OPEN', so whatever writes the status must use that spelling for an order to count as
        // open.
        statement.bindText(11, entity.status)
        // The Int stage widens to a long for SQLite. Reading narrows it back with toInt, and
        // because it was written from an Int it always returns unchanged, e.g. 4 → 4L → 4.
        statement.bindLong(12, entity.currentStageStep.toLong())
        // Each nullable column gets an explicit bindNull when its field is null, so the stored
        // value is SQL NULL rather than text. Reads check isNull first to give back null. A NULL
        // driver id is also what keeps an order out of getOrdersByDriver.
        val _tmpAssignedDriverId: String? = entity.assignedDriverId
        if (_tmpAssignedDriverId == null) {
          statement.bindNull(13)
        } else {
          statement.bindText(13, _tmpAssignedDriverId)
        }
        val _tmpAssignedDriverName: String? = entity.assignedDriverName
        if (_tmpAssignedDriverName == null) {
          statement.bindNull(14)
        } else {
          statement.bindText(14, _tmpAssignedDriverName)
        }
        val _tmpAssignedDriverPhone: String? = entity.assignedDriverPhone
        if (_tmpAssignedDriverPhone == null) {
          statement.bindNull(15)
        } else {
          statement.bindText(15, _tmpAssignedDriverPhone)
        }
        val _tmpAssignedDriverPlate: String? = entity.assignedDriverPlate
        if (_tmpAssignedDriverPlate == null) {
          statement.bindNull(16)
        } else {
          statement.bindText(16, _tmpAssignedDriverPlate)
        }
        // Price is written as a REAL, like weight, and read back with getDouble.
        statement.bindDouble(17, entity.price)
        // Payment status is non-nullable text and is always bound. The ref id that follows may be
        // NULL independently of it.
        statement.bindText(18, entity.paymentStatus)
        val _tmpPaymentRefId: String? = entity.paymentRefId
        if (_tmpPaymentRefId == null) {
          statement.bindNull(19)
        } else {
          statement.bindText(19, _tmpPaymentRefId)
        }
        // The three center ids are each nullable on their own. Any mix of set and NULL can be
        // stored, and they are written at 20, 21 and 22 in that order.
        val _tmpCenterId: String? = entity.centerId
        if (_tmpCenterId == null) {
          statement.bindNull(20)
        } else {
          statement.bindText(20, _tmpCenterId)
        }
        val _tmpOriginCenterId: String? = entity.originCenterId
        if (_tmpOriginCenterId == null) {
          statement.bindNull(21)
        } else {
          statement.bindText(21, _tmpOriginCenterId)
        }
        val _tmpDestinationCenterId: String? = entity.destinationCenterId
        if (_tmpDestinationCenterId == null) {
          statement.bindNull(22)
        } else {
          statement.bindText(22, _tmpDestinationCenterId)
        }
        // Converters.fromList turns the loading photo list into a single nullable text value. When
        // that value is null the column is stored as NULL, and on reading that NULL is handed to
        // toList, whose result must not be null.
        val _tmp: String? = __converters.fromList(entity.loadingPhotos)
        if (_tmp == null) {
          statement.bindNull(23)
        } else {
          statement.bindText(23, _tmp)
        }
        // The unloading photos follow the same path into position 24. Each list is converted
        // separately, so one can be NULL while the other holds text.
        val _tmp_1: String? = __converters.fromList(entity.unloadingPhotos)
        if (_tmp_1 == null) {
          statement.bindNull(24)
        } else {
          statement.bindText(24, _tmp_1)
        }
        val _tmpLoadingNotes: String? = entity.loadingNotes
        if (_tmpLoadingNotes == null) {
          statement.bindNull(25)
        } else {
          statement.bindText(25, _tmpLoadingNotes)
        }
        val _tmpUnloadingNotes: String? = entity.unloadingNotes
        if (_tmpUnloadingNotes == null) {
          statement.bindNull(26)
        } else {
          statement.bindText(26, _tmpUnloadingNotes)
        }
        // SQLite has no boolean type, so true is stored as 1 and false as 0. Reads treat any
        // non-zero integer as true.
        val _tmp_2: Int = if (entity.isLoadingConfirmed) 1 else 0
        statement.bindLong(27, _tmp_2.toLong())
        val _tmp_3: Int = if (entity.isUnloadingConfirmed) 1 else 0
        statement.bindLong(28, _tmp_3.toLong())
      }
    }
    // The SET list repeats all 28 columns in insert order, so positions 1 to 28 mean the same here
    // as in the insert binder, and position 29 is the WHERE id. OR ABORT stops this statement on a
    // constraint violation. An id with no matching row changes nothing and raises nothing.
    this.__updateAdapterOfTransportOrderEntity = object : EntityDeleteOrUpdateAdapter<TransportOrderEntity>() {
      protected override fun createQuery(): String =
          "UPDATE OR ABORT `transport_orders` SET `id` = ?,`customerName` = ?,`fromLocation` = ?,`toLocation` = ?,`cargoType` = ?,`containerNumber` = ?,`weightKg` = ?,`notes` = ?,`createdAtTimestamp` = ?,`createdAtFormatted` = ?,`status` = ?,`currentStageStep` = ?,`assignedDriverId` = ?,`assignedDriverName` = ?,`assignedDriverPhone` = ?,`assignedDriverPlate` = ?,`price` = ?,`paymentStatus` = ?,`paymentRefId` = ?,`centerId` = ?,`originCenterId` = ?,`destinationCenterId` = ?,`loadingPhotos` = ?,`unloadingPhotos` = ?,`loadingNotes` = ?,`unloadingNotes` = ?,`isLoadingConfirmed` = ?,`isUnloadingConfirmed` = ? WHERE `id` = ?"

      // Positions 1 to 28 mirror the insert binder line for line. A column added to the insert
      // must be added here at the same position, and the WHERE id then moves to the next index.
      protected override fun bind(statement: SQLiteStatement, entity: TransportOrderEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.customerName)
        statement.bindText(3, entity.fromLocation)
        statement.bindText(4, entity.toLocation)
        statement.bindText(5, entity.cargoType)
        statement.bindText(6, entity.containerNumber)
        statement.bindDouble(7, entity.weightKg)
        statement.bindText(8, entity.notes)
        statement.bindLong(9, entity.createdAtTimestamp)
        statement.bindText(10, entity.createdAtFormatted)
        statement.bindText(11, entity.status)
        // The stage is widened the same way as on insert, so both write paths store the same
        // integer for a given Int.
        statement.bindLong(12, entity.currentStageStep.toLong())
        val _tmpAssignedDriverId: String? = entity.assignedDriverId
        if (_tmpAssignedDriverId == null) {
          statement.bindNull(13)
        } else {
          statement.bindText(13, _tmpAssignedDriverId)
        }
        val _tmpAssignedDriverName: String? = entity.assignedDriverName
        if (_tmpAssignedDriverName == null) {
          statement.bindNull(14)
        } else {
          statement.bindText(14, _tmpAssignedDriverName)
        }
        val _tmpAssignedDriverPhone: String? = entity.assignedDriverPhone
        if (_tmpAssignedDriverPhone == null) {
          statement.bindNull(15)
        } else {
          statement.bindText(15, _tmpAssignedDriverPhone)
        }
        val _tmpAssignedDriverPlate: String? = entity.assignedDriverPlate
        if (_tmpAssignedDriverPlate == null) {
          statement.bindNull(16)
        } else {
          statement.bindText(16, _tmpAssignedDriverPlate)
        }
        statement.bindDouble(17, entity.price)
        statement.bindText(18, entity.paymentStatus)
        val _tmpPaymentRefId: String? = entity.paymentRefId
        if (_tmpPaymentRefId == null) {
          statement.bindNull(19)
        } else {
          statement.bindText(19, _tmpPaymentRefId)
        }
        val _tmpCenterId: String? = entity.centerId
        if (_tmpCenterId == null) {
          statement.bindNull(20)
        } else {
          statement.bindText(20, _tmpCenterId)
        }
        val _tmpOriginCenterId: String? = entity.originCenterId
        if (_tmpOriginCenterId == null) {
          statement.bindNull(21)
        } else {
          statement.bindText(21, _tmpOriginCenterId)
        }
        val _tmpDestinationCenterId: String? = entity.destinationCenterId
        if (_tmpDestinationCenterId == null) {
          statement.bindNull(22)
        } else {
          statement.bindText(22, _tmpDestinationCenterId)
        }
        // The update rewrites both photo columns from the entity's current lists. A stale entity
        // passed to updateOrder therefore replaces photos added since it was read.
        val _tmp: String? = __converters.fromList(entity.loadingPhotos)
        if (_tmp == null) {
          statement.bindNull(23)
        } else {
          statement.bindText(23, _tmp)
        }
        val _tmp_1: String? = __converters.fromList(entity.unloadingPhotos)
        if (_tmp_1 == null) {
          statement.bindNull(24)
        } else {
          statement.bindText(24, _tmp_1)
        }
        val _tmpLoadingNotes: String? = entity.loadingNotes
        if (_tmpLoadingNotes == null) {
          statement.bindNull(25)
        } else {
          statement.bindText(25, _tmpLoadingNotes)
        }
        val _tmpUnloadingNotes: String? = entity.unloadingNotes
        if (_tmpUnloadingNotes == null) {
          statement.bindNull(26)
        } else {
          statement.bindText(26, _tmpUnloadingNotes)
        }
        // Flags are stored as 1/0, as in the insert path, so the two write paths produce identical
        // column values for the same entity.
        val _tmp_2: Int = if (entity.isLoadingConfirmed) 1 else 0
        statement.bindLong(27, _tmp_2.toLong())
        val _tmp_3: Int = if (entity.isUnloadingConfirmed) 1 else 0
        statement.bindLong(28, _tmp_3.toLong())
        // The entity's own id picks the row to overwrite, and the SET clause writes that same id
        // back, so updateOrder never changes an order's key.
        statement.bindText(29, entity.id)
      }
    }
  }

  /**
   * Runs the insert on a writable connection (false) inside a transaction (true). Because of OR
   * REPLACE, passing an order whose id already exists replaces every column of that order.
   */
  public override suspend fun insertOrder(order: TransportOrderEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfTransportOrderEntity.insert(_connection, order)
  }

  /**
   * Binds and executes the same statement once per element, in list order, inside one transaction.
   * If any element throws, the exception propagates and the rows already written in this call are
   * rolled back. An empty list executes nothing; if two elements share an id, the later one wins.
   */
  public override suspend fun insertAll(orders: List<TransportOrderEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfTransportOrderEntity.insert(_connection, orders)
  }

  /**
   * handle returns how many rows changed, and this method discards that count, so callers cannot
   * tell whether the order existed. Every column is rewritten, whereas assignAndAcceptOrder and
   * updateOrderStage change only a few.
   */
  public override suspend fun updateOrder(order: TransportOrderEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfTransportOrderEntity.handle(_connection, order)
  }

  /**
   * Emits every order, newest createdAtTimestamp first. Orders with equal timestamps have no
   * second sort key, so their relative order is not fixed by the query.
   */
  public override fun getAllOrders(): Flow<List<TransportOrderEntity>> {
    val _sql: String = "SELECT * FROM transport_orders ORDER BY createdAtTimestamp DESC"
    // createFlow runs the block when collected and again each time Room marks transport_orders as
    // changed, emitting a fresh list each time. The false argument means the SELECT is not wrapped
    // in a transaction.
    return createFlow(__db, false, arrayOf("transport_orders")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Indexes are looked up by name, so SELECT * may return columns in any order. A name
        // absent from the result throws instead of reading the wrong column, which surfaces as an
        // exception in the flow.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfCustomerName: Int = getColumnIndexOrThrow(_stmt, "customerName")
        val _columnIndexOfFromLocation: Int = getColumnIndexOrThrow(_stmt, "fromLocation")
        val _columnIndexOfToLocation: Int = getColumnIndexOrThrow(_stmt, "toLocation")
        val _columnIndexOfCargoType: Int = getColumnIndexOrThrow(_stmt, "cargoType")
        val _columnIndexOfContainerNumber: Int = getColumnIndexOrThrow(_stmt, "containerNumber")
        val _columnIndexOfWeightKg: Int = getColumnIndexOrThrow(_stmt, "weightKg")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfCreatedAtTimestamp: Int = getColumnIndexOrThrow(_stmt, "createdAtTimestamp")
        val _columnIndexOfCreatedAtFormatted: Int = getColumnIndexOrThrow(_stmt, "createdAtFormatted")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfCurrentStageStep: Int = getColumnIndexOrThrow(_stmt, "currentStageStep")
        val _columnIndexOfAssignedDriverId: Int = getColumnIndexOrThrow(_stmt, "assignedDriverId")
        val _columnIndexOfAssignedDriverName: Int = getColumnIndexOrThrow(_stmt, "assignedDriverName")
        val _columnIndexOfAssignedDriverPhone: Int = getColumnIndexOrThrow(_stmt, "assignedDriverPhone")
        val _columnIndexOfAssignedDriverPlate: Int = getColumnIndexOrThrow(_stmt, "assignedDriverPlate")
        val _columnIndexOfPrice: Int = getColumnIndexOrThrow(_stmt, "price")
        val _columnIndexOfPaymentStatus: Int = getColumnIndexOrThrow(_stmt, "paymentStatus")
        val _columnIndexOfPaymentRefId: Int = getColumnIndexOrThrow(_stmt, "paymentRefId")
        val _columnIndexOfCenterId: Int = getColumnIndexOrThrow(_stmt, "centerId")
        val _columnIndexOfOriginCenterId: Int = getColumnIndexOrThrow(_stmt, "originCenterId")
        val _columnIndexOfDestinationCenterId: Int = getColumnIndexOrThrow(_stmt, "destinationCenterId")
        val _columnIndexOfLoadingPhotos: Int = getColumnIndexOrThrow(_stmt, "loadingPhotos")
        val _columnIndexOfUnloadingPhotos: Int = getColumnIndexOrThrow(_stmt, "unloadingPhotos")
        val _columnIndexOfLoadingNotes: Int = getColumnIndexOrThrow(_stmt, "loadingNotes")
        val _columnIndexOfUnloadingNotes: Int = getColumnIndexOrThrow(_stmt, "unloadingNotes")
        val _columnIndexOfIsLoadingConfirmed: Int = getColumnIndexOrThrow(_stmt, "isLoadingConfirmed")
        val _columnIndexOfIsUnloadingConfirmed: Int = getColumnIndexOrThrow(_stmt, "isUnloadingConfirmed")
        // step() advances one row at a time and returns false after the last one. An empty table
        // therefore gives an empty list, never null.
        val _result: MutableList<TransportOrderEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: TransportOrderEntity
          val _tmpId: String
          // Columns for non-nullable fields are read straight with getText, getDouble or getLong,
          // with no isNull check; only the nullable fields below are guarded.
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpCustomerName: String
          _tmpCustomerName = _stmt.getText(_columnIndexOfCustomerName)
          val _tmpFromLocation: String
          _tmpFromLocation = _stmt.getText(_columnIndexOfFromLocation)
          val _tmpToLocation: String
          _tmpToLocation = _stmt.getText(_columnIndexOfToLocation)
          val _tmpCargoType: String
          _tmpCargoType = _stmt.getText(_columnIndexOfCargoType)
          val _tmpContainerNumber: String
          _tmpContainerNumber = _stmt.getText(_columnIndexOfContainerNumber)
          val _tmpWeightKg: Double
          _tmpWeightKg = _stmt.getDouble(_columnIndexOfWeightKg)
          val _tmpNotes: String
          _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          val _tmpCreatedAtTimestamp: Long
          _tmpCreatedAtTimestamp = _stmt.getLong(_columnIndexOfCreatedAtTimestamp)
          val _tmpCreatedAtFormatted: String
          _tmpCreatedAtFormatted = _stmt.getText(_columnIndexOfCreatedAtFormatted)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpCurrentStageStep: Int
          // The integer is narrowed back to Int, matching the widening done when it was bound.
          _tmpCurrentStageStep = _stmt.getLong(_columnIndexOfCurrentStageStep).toInt()
          val _tmpAssignedDriverId: String?
          if (_stmt.isNull(_columnIndexOfAssignedDriverId)) {
            _tmpAssignedDriverId = null
          } else {
            _tmpAssignedDriverId = _stmt.getText(_columnIndexOfAssignedDriverId)
          }
          val _tmpAssignedDriverName: String?
          if (_stmt.isNull(_columnIndexOfAssignedDriverName)) {
            _tmpAssignedDriverName = null
          } else {
            _tmpAssignedDriverName = _stmt.getText(_columnIndexOfAssignedDriverName)
          }
          val _tmpAssignedDriverPhone: String?
          if (_stmt.isNull(_columnIndexOfAssignedDriverPhone)) {
            _tmpAssignedDriverPhone = null
          } else {
            _tmpAssignedDriverPhone = _stmt.getText(_columnIndexOfAssignedDriverPhone)
          }
          val _tmpAssignedDriverPlate: String?
          if (_stmt.isNull(_columnIndexOfAssignedDriverPlate)) {
            _tmpAssignedDriverPlate = null
          } else {
            _tmpAssignedDriverPlate = _stmt.getText(_columnIndexOfAssignedDriverPlate)
          }
          val _tmpPrice: Double
          _tmpPrice = _stmt.getDouble(_columnIndexOfPrice)
          val _tmpPaymentStatus: String
          _tmpPaymentStatus = _stmt.getText(_columnIndexOfPaymentStatus)
          val _tmpPaymentRefId: String?
          if (_stmt.isNull(_columnIndexOfPaymentRefId)) {
            _tmpPaymentRefId = null
          } else {
            _tmpPaymentRefId = _stmt.getText(_columnIndexOfPaymentRefId)
          }
          val _tmpCenterId: String?
          if (_stmt.isNull(_columnIndexOfCenterId)) {
            _tmpCenterId = null
          } else {
            _tmpCenterId = _stmt.getText(_columnIndexOfCenterId)
          }
          val _tmpOriginCenterId: String?
          if (_stmt.isNull(_columnIndexOfOriginCenterId)) {
            _tmpOriginCenterId = null
          } else {
            _tmpOriginCenterId = _stmt.getText(_columnIndexOfOriginCenterId)
          }
          val _tmpDestinationCenterId: String?
          if (_stmt.isNull(_columnIndexOfDestinationCenterId)) {
            _tmpDestinationCenterId = null
          } else {
            _tmpDestinationCenterId = _stmt.getText(_columnIndexOfDestinationCenterId)
          }
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfLoadingPhotos)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfLoadingPhotos)
          }
          val _tmp_1: List<String>? = __converters.toList(_tmp)
          // If toList yields null, error throws IllegalStateException. That ends the whole run, so
          // one unconvertible row means no list is emitted for that run, rather than a list
          // missing just that row.
          if (_tmp_1 == null) {
            error("Expected NON-NULL 'kotlin.collections.List<kotlin.String>', but it was NULL.")
          }
          val _tmpLoadingPhotos: List<String> = _tmp_1
          val _tmp_2: String?
          if (_stmt.isNull(_columnIndexOfUnloadingPhotos)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfUnloadingPhotos)
          }
          val _tmp_3: List<String>? = __converters.toList(_tmp_2)
          if (_tmp_3 == null) {
            error("Expected NON-NULL 'kotlin.collections.List<kotlin.String>', but it was NULL.")
          }
          val _tmpUnloadingPhotos: List<String> = _tmp_3
          val _tmpLoadingNotes: String?
          if (_stmt.isNull(_columnIndexOfLoadingNotes)) {
            _tmpLoadingNotes = null
          } else {
            _tmpLoadingNotes = _stmt.getText(_columnIndexOfLoadingNotes)
          }
          val _tmpUnloadingNotes: String?
          if (_stmt.isNull(_columnIndexOfUnloadingNotes)) {
            _tmpUnloadingNotes = null
          } else {
            _tmpUnloadingNotes = _stmt.getText(_columnIndexOfUnloadingNotes)
          }
          val _tmpIsLoadingConfirmed: Boolean
          val _tmp_4: Int
          // Any non-zero value maps to true: a stored 1 gives true, a stored 2 also gives 2 != 0 →
          // true, and only 0 gives false.
          _tmp_4 = _stmt.getLong(_columnIndexOfIsLoadingConfirmed).toInt()
          _tmpIsLoadingConfirmed = _tmp_4 != 0
          val _tmpIsUnloadingConfirmed: Boolean
          val _tmp_5: Int
          _tmp_5 = _stmt.getLong(_columnIndexOfIsUnloadingConfirmed).toInt()
          _tmpIsUnloadingConfirmed = _tmp_5 != 0
          // Arguments are passed by position, in the entity's constructor order. A new field needs
          // its read added above and its value inserted here at the same position.
          _item = TransportOrderEntity(_tmpId,_tmpCustomerName,_tmpFromLocation,_tmpToLocation,_tmpCargoType,_tmpContainerNumber,_tmpWeightKg,_tmpNotes,_tmpCreatedAtTimestamp,_tmpCreatedAtFormatted,_tmpStatus,_tmpCurrentStageStep,_tmpAssignedDriverId,_tmpAssignedDriverName,_tmpAssignedDriverPhone,_tmpAssignedDriverPlate,_tmpPrice,_tmpPaymentStatus,_tmpPaymentRefId,_tmpCenterId,_tmpOriginCenterId,_tmpDestinationCenterId,_tmpLoadingPhotos,_tmpUnloadingPhotos,_tmpLoadingNotes,_tmpUnloadingNotes,_tmpIsLoadingConfirmed,_tmpIsUnloadingConfirmed)
          _result.add(_item)
        }
        // The list is the block's value. finally closes the statement before createFlow emits it.
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Uses the same row mapping as getAllOrders but keeps only rows whose status equals the literal
   * 'OPEN'. SQLite's default binary comparison makes this case-sensitive, so 'open' or 'Open'
   * would not match.
   */
  public override fun getOpenOrders(): Flow<List<TransportOrderEntity>> {
    val _sql: String =
        "SELECT * FROM transport_orders WHERE status = 'OPEN' ORDER BY createdAtTimestamp DESC"
    // The watch is on the whole table, so this query also re-runs when an order that is not open
    // changes, and when an order enters or leaves the OPEN status.
    return createFlow(__db, false, arrayOf("transport_orders")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfCustomerName: Int = getColumnIndexOrThrow(_stmt, "customerName")
        val _columnIndexOfFromLocation: Int = getColumnIndexOrThrow(_stmt, "fromLocation")
        val _columnIndexOfToLocation: Int = getColumnIndexOrThrow(_stmt, "toLocation")
        val _columnIndexOfCargoType: Int = getColumnIndexOrThrow(_stmt, "cargoType")
        val _columnIndexOfContainerNumber: Int = getColumnIndexOrThrow(_stmt, "containerNumber")
        val _columnIndexOfWeightKg: Int = getColumnIndexOrThrow(_stmt, "weightKg")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfCreatedAtTimestamp: Int = getColumnIndexOrThrow(_stmt, "createdAtTimestamp")
        val _columnIndexOfCreatedAtFormatted: Int = getColumnIndexOrThrow(_stmt, "createdAtFormatted")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfCurrentStageStep: Int = getColumnIndexOrThrow(_stmt, "currentStageStep")
        val _columnIndexOfAssignedDriverId: Int = getColumnIndexOrThrow(_stmt, "assignedDriverId")
        val _columnIndexOfAssignedDriverName: Int = getColumnIndexOrThrow(_stmt, "assignedDriverName")
        val _columnIndexOfAssignedDriverPhone: Int = getColumnIndexOrThrow(_stmt, "assignedDriverPhone")
        val _columnIndexOfAssignedDriverPlate: Int = getColumnIndexOrThrow(_stmt, "assignedDriverPlate")
        val _columnIndexOfPrice: Int = getColumnIndexOrThrow(_stmt, "price")
        val _columnIndexOfPaymentStatus: Int = getColumnIndexOrThrow(_stmt, "paymentStatus")
        val _columnIndexOfPaymentRefId: Int = getColumnIndexOrThrow(_stmt, "paymentRefId")
        val _columnIndexOfCenterId: Int = getColumnIndexOrThrow(_stmt, "centerId")
        val _columnIndexOfOriginCenterId: Int = getColumnIndexOrThrow(_stmt, "originCenterId")
        val _columnIndexOfDestinationCenterId: Int = getColumnIndexOrThrow(_stmt, "destinationCenterId")
        val _columnIndexOfLoadingPhotos: Int = getColumnIndexOrThrow(_stmt, "loadingPhotos")
        val _columnIndexOfUnloadingPhotos: Int = getColumnIndexOrThrow(_stmt, "unloadingPhotos")
        val _columnIndexOfLoadingNotes: Int = getColumnIndexOrThrow(_stmt, "loadingNotes")
        val _columnIndexOfUnloadingNotes: Int = getColumnIndexOrThrow(_stmt, "unloadingNotes")
        val _columnIndexOfIsLoadingConfirmed: Int = getColumnIndexOrThrow(_stmt, "isLoadingConfirmed")
        val _columnIndexOfIsUnloadingConfirmed: Int = getColumnIndexOrThrow(_stmt, "isUnloadingConfirmed")
        val _result: MutableList<TransportOrderEntity> = mutableListOf()
        // Rows arrive already filtered and sorted by SQLite; this loop only converts them, in the
        // order received.
        while (_stmt.step()) {
          val _item: TransportOrderEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpCustomerName: String
          _tmpCustomerName = _stmt.getText(_columnIndexOfCustomerName)
          val _tmpFromLocation: String
          _tmpFromLocation = _stmt.getText(_columnIndexOfFromLocation)
          val _tmpToLocation: String
          _tmpToLocation = _stmt.getText(_columnIndexOfToLocation)
          val _tmpCargoType: String
          _tmpCargoType = _stmt.getText(_columnIndexOfCargoType)
          val _tmpContainerNumber: String
          _tmpContainerNumber = _stmt.getText(_columnIndexOfContainerNumber)
          val _tmpWeightKg: Double
          _tmpWeightKg = _stmt.getDouble(_columnIndexOfWeightKg)
          val _tmpNotes: String
          _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          val _tmpCreatedAtTimestamp: Long
          _tmpCreatedAtTimestamp = _stmt.getLong(_columnIndexOfCreatedAtTimestamp)
          val _tmpCreatedAtFormatted: String
          _tmpCreatedAtFormatted = _stmt.getText(_columnIndexOfCreatedAtFormatted)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpCurrentStageStep: Int
          _tmpCurrentStageStep = _stmt.getLong(_columnIndexOfCurrentStageStep).toInt()
          val _tmpAssignedDriverId: String?
          if (_stmt.isNull(_columnIndexOfAssignedDriverId)) {
            _tmpAssignedDriverId = null
          } else {
            _tmpAssignedDriverId = _stmt.getText(_columnIndexOfAssignedDriverId)
          }
          val _tmpAssignedDriverName: String?
          if (_stmt.isNull(_columnIndexOfAssignedDriverName)) {
            _tmpAssignedDriverName = null
          } else {
            _tmpAssignedDriverName = _stmt.getText(_columnIndexOfAssignedDriverName)
          }
          val _tmpAssignedDriverPhone: String?
          if (_stmt.isNull(_columnIndexOfAssignedDriverPhone)) {
            _tmpAssignedDriverPhone = null
          } else {
            _tmpAssignedDriverPhone = _stmt.getText(_columnIndexOfAssignedDriverPhone)
          }
          val _tmpAssignedDriverPlate: String?
          if (_stmt.isNull(_columnIndexOfAssignedDriverPlate)) {
            _tmpAssignedDriverPlate = null
          } else {
            _tmpAssignedDriverPlate = _stmt.getText(_columnIndexOfAssignedDriverPlate)
          }
          val _tmpPrice: Double
          _tmpPrice = _stmt.getDouble(_columnIndexOfPrice)
          val _tmpPaymentStatus: String
          _tmpPaymentStatus = _stmt.getText(_columnIndexOfPaymentStatus)
          val _tmpPaymentRefId: String?
          if (_stmt.isNull(_columnIndexOfPaymentRefId)) {
            _tmpPaymentRefId = null
          } else {
            _tmpPaymentRefId = _stmt.getText(_columnIndexOfPaymentRefId)
          }
          val _tmpCenterId: String?
          if (_stmt.isNull(_columnIndexOfCenterId)) {
            _tmpCenterId = null
          } else {
            _tmpCenterId = _stmt.getText(_columnIndexOfCenterId)
          }
          val _tmpOriginCenterId: String?
          if (_stmt.isNull(_columnIndexOfOriginCenterId)) {
            _tmpOriginCenterId = null
          } else {
            _tmpOriginCenterId = _stmt.getText(_columnIndexOfOriginCenterId)
          }
          val _tmpDestinationCenterId: String?
          if (_stmt.isNull(_columnIndexOfDestinationCenterId)) {
            _tmpDestinationCenterId = null
          } else {
            _tmpDestinationCenterId = _stmt.getText(_columnIndexOfDestinationCenterId)
          }
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfLoadingPhotos)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfLoadingPhotos)
          }
          // The same null rule as in getAllOrders applies: a null from toList aborts this run of
          // the open-orders query too.
          val _tmp_1: List<String>? = __converters.toList(_tmp)
          if (_tmp_1 == null) {
            error("Expected NON-NULL 'kotlin.collections.List<kotlin.String>', but it was NULL.")
          }
          val _tmpLoadingPhotos: List<String> = _tmp_1
          val _tmp_2: String?
          if (_stmt.isNull(_columnIndexOfUnloadingPhotos)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfUnloadingPhotos)
          }
          val _tmp_3: List<String>? = __converters.toList(_tmp_2)
          if (_tmp_3 == null) {
            error("Expected NON-NULL 'kotlin.collections.List<kotlin.String>', but it was NULL.")
          }
          val _tmpUnloadingPhotos: List<String> = _tmp_3
          val _tmpLoadingNotes: String?
          if (_stmt.isNull(_columnIndexOfLoadingNotes)) {
            _tmpLoadingNotes = null
          } else {
            _tmpLoadingNotes = _stmt.getText(_columnIndexOfLoadingNotes)
          }
          val _tmpUnloadingNotes: String?
          if (_stmt.isNull(_columnIndexOfUnloadingNotes)) {
            _tmpUnloadingNotes = null
          } else {
            _tmpUnloadingNotes = _stmt.getText(_columnIndexOfUnloadingNotes)
          }
          val _tmpIsLoadingConfirmed: Boolean
          val _tmp_4: Int
          _tmp_4 = _stmt.getLong(_columnIndexOfIsLoadingConfirmed).toInt()
          _tmpIsLoadingConfirmed = _tmp_4 != 0
          val _tmpIsUnloadingConfirmed: Boolean
          val _tmp_5: Int
          _tmp_5 = _stmt.getLong(_columnIndexOfIsUnloadingConfirmed).toInt()
          _tmpIsUnloadingConfirmed = _tmp_5 != 0
          // Status is read from the row rather than assumed, even though the WHERE clause fixes it
          // to 'OPEN' for every row returned.
          _item = TransportOrderEntity(_tmpId,_tmpCustomerName,_tmpFromLocation,_tmpToLocation,_tmpCargoType,_tmpContainerNumber,_tmpWeightKg,_tmpNotes,_tmpCreatedAtTimestamp,_tmpCreatedAtFormatted,_tmpStatus,_tmpCurrentStageStep,_tmpAssignedDriverId,_tmpAssignedDriverName,_tmpAssignedDriverPhone,_tmpAssignedDriverPlate,_tmpPrice,_tmpPaymentStatus,_tmpPaymentRefId,_tmpCenterId,_tmpOriginCenterId,_tmpDestinationCenterId,_tmpLoadingPhotos,_tmpUnloadingPhotos,_tmpLoadingNotes,_tmpUnloadingNotes,_tmpIsLoadingConfirmed,_tmpIsUnloadingConfirmed)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Lists the orders whose assignedDriverId equals driverId, newest first. Rows with a NULL driver
   * never match, because NULL = ? is not true in SQL.
   */
  public override fun getOrdersByDriver(driverId: String): Flow<List<TransportOrderEntity>> {
    val _sql: String =
        "SELECT * FROM transport_orders WHERE assignedDriverId = ? ORDER BY createdAtTimestamp DESC"
    // Each re-run binds driverId again. The emitted lists follow that one driver, including orders
    // that are later assigned to them or moved away from them.
    return createFlow(__db, false, arrayOf("transport_orders")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // The single placeholder is index 1. It is bound after prepare and before the first
        // step(), because SQLite parameters must be set before the statement runs.
        var _argIndex: Int = 1
        // driverId is passed as a bound value, not spliced into the SQL text, so quote characters
        // in it match literally instead of changing the query.
        _stmt.bindText(_argIndex, driverId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfCustomerName: Int = getColumnIndexOrThrow(_stmt, "customerName")
        val _columnIndexOfFromLocation: Int = getColumnIndexOrThrow(_stmt, "fromLocation")
        val _columnIndexOfToLocation: Int = getColumnIndexOrThrow(_stmt, "toLocation")
        val _columnIndexOfCargoType: Int = getColumnIndexOrThrow(_stmt, "cargoType")
        val _columnIndexOfContainerNumber: Int = getColumnIndexOrThrow(_stmt, "containerNumber")
        val _columnIndexOfWeightKg: Int = getColumnIndexOrThrow(_stmt, "weightKg")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfCreatedAtTimestamp: Int = getColumnIndexOrThrow(_stmt, "createdAtTimestamp")
        val _columnIndexOfCreatedAtFormatted: Int = getColumnIndexOrThrow(_stmt, "createdAtFormatted")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfCurrentStageStep: Int = getColumnIndexOrThrow(_stmt, "currentStageStep")
        val _columnIndexOfAssignedDriverId: Int = getColumnIndexOrThrow(_stmt, "assignedDriverId")
        val _columnIndexOfAssignedDriverName: Int = getColumnIndexOrThrow(_stmt, "assignedDriverName")
        val _columnIndexOfAssignedDriverPhone: Int = getColumnIndexOrThrow(_stmt, "assignedDriverPhone")
        val _columnIndexOfAssignedDriverPlate: Int = getColumnIndexOrThrow(_stmt, "assignedDriverPlate")
        val _columnIndexOfPrice: Int = getColumnIndexOrThrow(_stmt, "price")
        val _columnIndexOfPaymentStatus: Int = getColumnIndexOrThrow(_stmt, "paymentStatus")
        val _columnIndexOfPaymentRefId: Int = getColumnIndexOrThrow(_stmt, "paymentRefId")
        val _columnIndexOfCenterId: Int = getColumnIndexOrThrow(_stmt, "centerId")
        val _columnIndexOfOriginCenterId: Int = getColumnIndexOrThrow(_stmt, "originCenterId")
        val _columnIndexOfDestinationCenterId: Int = getColumnIndexOrThrow(_stmt, "destinationCenterId")
        val _columnIndexOfLoadingPhotos: Int = getColumnIndexOrThrow(_stmt, "loadingPhotos")
        val _columnIndexOfUnloadingPhotos: Int = getColumnIndexOrThrow(_stmt, "unloadingPhotos")
        val _columnIndexOfLoadingNotes: Int = getColumnIndexOrThrow(_stmt, "loadingNotes")
        val _columnIndexOfUnloadingNotes: Int = getColumnIndexOrThrow(_stmt, "unloadingNotes")
        val _columnIndexOfIsLoadingConfirmed: Int = getColumnIndexOrThrow(_stmt, "isLoadingConfirmed")
        val _columnIndexOfIsUnloadingConfirmed: Int = getColumnIndexOrThrow(_stmt, "isUnloadingConfirmed")
        val _result: MutableList<TransportOrderEntity> = mutableListOf()
        // Zero matches give an empty list, which is how a driver with no assignments shows up.
        while (_stmt.step()) {
          val _item: TransportOrderEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpCustomerName: String
          _tmpCustomerName = _stmt.getText(_columnIndexOfCustomerName)
          val _tmpFromLocation: String
          _tmpFromLocation = _stmt.getText(_columnIndexOfFromLocation)
          val _tmpToLocation: String
          _tmpToLocation = _stmt.getText(_columnIndexOfToLocation)
          val _tmpCargoType: String
          _tmpCargoType = _stmt.getText(_columnIndexOfCargoType)
          val _tmpContainerNumber: String
          _tmpContainerNumber = _stmt.getText(_columnIndexOfContainerNumber)
          val _tmpWeightKg: Double
          _tmpWeightKg = _stmt.getDouble(_columnIndexOfWeightKg)
          val _tmpNotes: String
          _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          val _tmpCreatedAtTimestamp: Long
          _tmpCreatedAtTimestamp = _stmt.getLong(_columnIndexOfCreatedAtTimestamp)
          val _tmpCreatedAtFormatted: String
          _tmpCreatedAtFormatted = _stmt.getText(_columnIndexOfCreatedAtFormatted)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpCurrentStageStep: Int
          _tmpCurrentStageStep = _stmt.getLong(_columnIndexOfCurrentStageStep).toInt()
          val _tmpAssignedDriverId: String?
          if (_stmt.isNull(_columnIndexOfAssignedDriverId)) {
            _tmpAssignedDriverId = null
          } else {
            _tmpAssignedDriverId = _stmt.getText(_columnIndexOfAssignedDriverId)
          }
          val _tmpAssignedDriverName: String?
          if (_stmt.isNull(_columnIndexOfAssignedDriverName)) {
            _tmpAssignedDriverName = null
          } else {
            _tmpAssignedDriverName = _stmt.getText(_columnIndexOfAssignedDriverName)
          }
          val _tmpAssignedDriverPhone: String?
          if (_stmt.isNull(_columnIndexOfAssignedDriverPhone)) {
            _tmpAssignedDriverPhone = null
          } else {
            _tmpAssignedDriverPhone = _stmt.getText(_columnIndexOfAssignedDriverPhone)
          }
          val _tmpAssignedDriverPlate: String?
          if (_stmt.isNull(_columnIndexOfAssignedDriverPlate)) {
            _tmpAssignedDriverPlate = null
          } else {
            _tmpAssignedDriverPlate = _stmt.getText(_columnIndexOfAssignedDriverPlate)
          }
          val _tmpPrice: Double
          _tmpPrice = _stmt.getDouble(_columnIndexOfPrice)
          val _tmpPaymentStatus: String
          _tmpPaymentStatus = _stmt.getText(_columnIndexOfPaymentStatus)
          val _tmpPaymentRefId: String?
          if (_stmt.isNull(_columnIndexOfPaymentRefId)) {
            _tmpPaymentRefId = null
          } else {
            _tmpPaymentRefId = _stmt.getText(_columnIndexOfPaymentRefId)
          }
          val _tmpCenterId: String?
          if (_stmt.isNull(_columnIndexOfCenterId)) {
            _tmpCenterId = null
          } else {
            _tmpCenterId = _stmt.getText(_columnIndexOfCenterId)
          }
          val _tmpOriginCenterId: String?
          if (_stmt.isNull(_columnIndexOfOriginCenterId)) {
            _tmpOriginCenterId = null
          } else {
            _tmpOriginCenterId = _stmt.getText(_columnIndexOfOriginCenterId)
          }
          val _tmpDestinationCenterId: String?
          if (_stmt.isNull(_columnIndexOfDestinationCenterId)) {
            _tmpDestinationCenterId = null
          } else {
            _tmpDestinationCenterId = _stmt.getText(_columnIndexOfDestinationCenterId)
          }
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfLoadingPhotos)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfLoadingPhotos)
          }
          val _tmp_1: List<String>? = __converters.toList(_tmp)
          if (_tmp_1 == null) {
            error("Expected NON-NULL 'kotlin.collections.List<kotlin.String>', but it was NULL.")
          }
          val _tmpLoadingPhotos: List<String> = _tmp_1
          val _tmp_2: String?
          if (_stmt.isNull(_columnIndexOfUnloadingPhotos)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfUnloadingPhotos)
          }
          val _tmp_3: List<String>? = __converters.toList(_tmp_2)
          if (_tmp_3 == null) {
            error("Expected NON-NULL 'kotlin.collections.List<kotlin.String>', but it was NULL.")
          }
          val _tmpUnloadingPhotos: List<String> = _tmp_3
          val _tmpLoadingNotes: String?
          if (_stmt.isNull(_columnIndexOfLoadingNotes)) {
            _tmpLoadingNotes = null
          } else {
            _tmpLoadingNotes = _stmt.getText(_columnIndexOfLoadingNotes)
          }
          val _tmpUnloadingNotes: String?
          if (_stmt.isNull(_columnIndexOfUnloadingNotes)) {
            _tmpUnloadingNotes = null
          } else {
            _tmpUnloadingNotes = _stmt.getText(_columnIndexOfUnloadingNotes)
          }
          val _tmpIsLoadingConfirmed: Boolean
          val _tmp_4: Int
          _tmp_4 = _stmt.getLong(_columnIndexOfIsLoadingConfirmed).toInt()
          _tmpIsLoadingConfirmed = _tmp_4 != 0
          val _tmpIsUnloadingConfirmed: Boolean
          val _tmp_5: Int
          _tmp_5 = _stmt.getLong(_columnIndexOfIsUnloadingConfirmed).toInt()
          _tmpIsUnloadingConfirmed = _tmp_5 != 0
          _item = TransportOrderEntity(_tmpId,_tmpCustomerName,_tmpFromLocation,_tmpToLocation,_tmpCargoType,_tmpContainerNumber,_tmpWeightKg,_tmpNotes,_tmpCreatedAtTimestamp,_tmpCreatedAtFormatted,_tmpStatus,_tmpCurrentStageStep,_tmpAssignedDriverId,_tmpAssignedDriverName,_tmpAssignedDriverPhone,_tmpAssignedDriverPlate,_tmpPrice,_tmpPaymentStatus,_tmpPaymentRefId,_tmpCenterId,_tmpOriginCenterId,_tmpDestinationCenterId,_tmpLoadingPhotos,_tmpUnloadingPhotos,_tmpLoadingNotes,_tmpUnloadingNotes,_tmpIsLoadingConfirmed,_tmpIsUnloadingConfirmed)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * A one-shot lookup rather than a Flow. It reads once on a read-only connection (true) without a
   * transaction (false) and does not follow later changes.
   */
  public override suspend fun getOrderById(orderId: String): TransportOrderEntity? {
    val _sql: String = "SELECT * FROM transport_orders WHERE id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // orderId is bound at index 1 before step(), so the WHERE clause compares against it as a
        // plain value.
        _stmt.bindText(_argIndex, orderId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfCustomerName: Int = getColumnIndexOrThrow(_stmt, "customerName")
        val _columnIndexOfFromLocation: Int = getColumnIndexOrThrow(_stmt, "fromLocation")
        val _columnIndexOfToLocation: Int = getColumnIndexOrThrow(_stmt, "toLocation")
        val _columnIndexOfCargoType: Int = getColumnIndexOrThrow(_stmt, "cargoType")
        val _columnIndexOfContainerNumber: Int = getColumnIndexOrThrow(_stmt, "containerNumber")
        val _columnIndexOfWeightKg: Int = getColumnIndexOrThrow(_stmt, "weightKg")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfCreatedAtTimestamp: Int = getColumnIndexOrThrow(_stmt, "createdAtTimestamp")
        val _columnIndexOfCreatedAtFormatted: Int = getColumnIndexOrThrow(_stmt, "createdAtFormatted")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfCurrentStageStep: Int = getColumnIndexOrThrow(_stmt, "currentStageStep")
        val _columnIndexOfAssignedDriverId: Int = getColumnIndexOrThrow(_stmt, "assignedDriverId")
        val _columnIndexOfAssignedDriverName: Int = getColumnIndexOrThrow(_stmt, "assignedDriverName")
        val _columnIndexOfAssignedDriverPhone: Int = getColumnIndexOrThrow(_stmt, "assignedDriverPhone")
        val _columnIndexOfAssignedDriverPlate: Int = getColumnIndexOrThrow(_stmt, "assignedDriverPlate")
        val _columnIndexOfPrice: Int = getColumnIndexOrThrow(_stmt, "price")
        val _columnIndexOfPaymentStatus: Int = getColumnIndexOrThrow(_stmt, "paymentStatus")
        val _columnIndexOfPaymentRefId: Int = getColumnIndexOrThrow(_stmt, "paymentRefId")
        val _columnIndexOfCenterId: Int = getColumnIndexOrThrow(_stmt, "centerId")
        val _columnIndexOfOriginCenterId: Int = getColumnIndexOrThrow(_stmt, "originCenterId")
        val _columnIndexOfDestinationCenterId: Int = getColumnIndexOrThrow(_stmt, "destinationCenterId")
        val _columnIndexOfLoadingPhotos: Int = getColumnIndexOrThrow(_stmt, "loadingPhotos")
        val _columnIndexOfUnloadingPhotos: Int = getColumnIndexOrThrow(_stmt, "unloadingPhotos")
        val _columnIndexOfLoadingNotes: Int = getColumnIndexOrThrow(_stmt, "loadingNotes")
        val _columnIndexOfUnloadingNotes: Int = getColumnIndexOrThrow(_stmt, "unloadingNotes")
        val _columnIndexOfIsLoadingConfirmed: Int = getColumnIndexOrThrow(_stmt, "isLoadingConfirmed")
        val _columnIndexOfIsUnloadingConfirmed: Int = getColumnIndexOrThrow(_stmt, "isUnloadingConfirmed")
        val _result: TransportOrderEntity?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpCustomerName: String
          _tmpCustomerName = _stmt.getText(_columnIndexOfCustomerName)
          val _tmpFromLocation: String
          _tmpFromLocation = _stmt.getText(_columnIndexOfFromLocation)
          val _tmpToLocation: String
          _tmpToLocation = _stmt.getText(_columnIndexOfToLocation)
          val _tmpCargoType: String
          _tmpCargoType = _stmt.getText(_columnIndexOfCargoType)
          val _tmpContainerNumber: String
          _tmpContainerNumber = _stmt.getText(_columnIndexOfContainerNumber)
          val _tmpWeightKg: Double
          _tmpWeightKg = _stmt.getDouble(_columnIndexOfWeightKg)
          val _tmpNotes: String
          _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          val _tmpCreatedAtTimestamp: Long
          _tmpCreatedAtTimestamp = _stmt.getLong(_columnIndexOfCreatedAtTimestamp)
          val _tmpCreatedAtFormatted: String
          _tmpCreatedAtFormatted = _stmt.getText(_columnIndexOfCreatedAtFormatted)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpCurrentStageStep: Int
          _tmpCurrentStageStep = _stmt.getLong(_columnIndexOfCurrentStageStep).toInt()
          val _tmpAssignedDriverId: String?
          if (_stmt.isNull(_columnIndexOfAssignedDriverId)) {
            _tmpAssignedDriverId = null
          } else {
            _tmpAssignedDriverId = _stmt.getText(_columnIndexOfAssignedDriverId)
          }
          val _tmpAssignedDriverName: String?
          if (_stmt.isNull(_columnIndexOfAssignedDriverName)) {
            _tmpAssignedDriverName = null
          } else {
            _tmpAssignedDriverName = _stmt.getText(_columnIndexOfAssignedDriverName)
          }
          val _tmpAssignedDriverPhone: String?
          if (_stmt.isNull(_columnIndexOfAssignedDriverPhone)) {
            _tmpAssignedDriverPhone = null
          } else {
            _tmpAssignedDriverPhone = _stmt.getText(_columnIndexOfAssignedDriverPhone)
          }
          val _tmpAssignedDriverPlate: String?
          if (_stmt.isNull(_columnIndexOfAssignedDriverPlate)) {
            _tmpAssignedDriverPlate = null
          } else {
            _tmpAssignedDriverPlate = _stmt.getText(_columnIndexOfAssignedDriverPlate)
          }
          val _tmpPrice: Double
          _tmpPrice = _stmt.getDouble(_columnIndexOfPrice)
          val _tmpPaymentStatus: String
          _tmpPaymentStatus = _stmt.getText(_columnIndexOfPaymentStatus)
          val _tmpPaymentRefId: String?
          if (_stmt.isNull(_columnIndexOfPaymentRefId)) {
            _tmpPaymentRefId = null
          } else {
            _tmpPaymentRefId = _stmt.getText(_columnIndexOfPaymentRefId)
          }
          val _tmpCenterId: String?
          if (_stmt.isNull(_columnIndexOfCenterId)) {
            _tmpCenterId = null
          } else {
            _tmpCenterId = _stmt.getText(_columnIndexOfCenterId)
          }
          val _tmpOriginCenterId: String?
          if (_stmt.isNull(_columnIndexOfOriginCenterId)) {
            _tmpOriginCenterId = null
          } else {
            _tmpOriginCenterId = _stmt.getText(_columnIndexOfOriginCenterId)
          }
          val _tmpDestinationCenterId: String?
          if (_stmt.isNull(_columnIndexOfDestinationCenterId)) {
            _tmpDestinationCenterId = null
          } else {
            _tmpDestinationCenterId = _stmt.getText(_columnIndexOfDestinationCenterId)
          }
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfLoadingPhotos)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfLoadingPhotos)
          }
          // A null from toList throws here as well, so a single unreadable photo column makes this
          // lookup fail instead of returning null.
          val _tmp_1: List<String>? = __converters.toList(_tmp)
          if (_tmp_1 == null) {
            error("Expected NON-NULL 'kotlin.collections.List<kotlin.String>', but it was NULL.")
          }
          val _tmpLoadingPhotos: List<String> = _tmp_1
          val _tmp_2: String?
          if (_stmt.isNull(_columnIndexOfUnloadingPhotos)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfUnloadingPhotos)
          }
          val _tmp_3: List<String>? = __converters.toList(_tmp_2)
          if (_tmp_3 == null) {
            error("Expected NON-NULL 'kotlin.collections.List<kotlin.String>', but it was NULL.")
          }
          val _tmpUnloadingPhotos: List<String> = _tmp_3
          val _tmpLoadingNotes: String?
          if (_stmt.isNull(_columnIndexOfLoadingNotes)) {
            _tmpLoadingNotes = null
          } else {
            _tmpLoadingNotes = _stmt.getText(_columnIndexOfLoadingNotes)
          }
          val _tmpUnloadingNotes: String?
          if (_stmt.isNull(_columnIndexOfUnloadingNotes)) {
            _tmpUnloadingNotes = null
          } else {
            _tmpUnloadingNotes = _stmt.getText(_columnIndexOfUnloadingNotes)
          }
          val _tmpIsLoadingConfirmed: Boolean
          val _tmp_4: Int
          _tmp_4 = _stmt.getLong(_columnIndexOfIsLoadingConfirmed).toInt()
          _tmpIsLoadingConfirmed = _tmp_4 != 0
          val _tmpIsUnloadingConfirmed: Boolean
          val _tmp_5: Int
          _tmp_5 = _stmt.getLong(_columnIndexOfIsUnloadingConfirmed).toInt()
          _tmpIsUnloadingConfirmed = _tmp_5 != 0
          // The same positional constructor call as in the list queries, assigned once to _result.
          _result = TransportOrderEntity(_tmpId,_tmpCustomerName,_tmpFromLocation,_tmpToLocation,_tmpCargoType,_tmpContainerNumber,_tmpWeightKg,_tmpNotes,_tmpCreatedAtTimestamp,_tmpCreatedAtFormatted,_tmpStatus,_tmpCurrentStageStep,_tmpAssignedDriverId,_tmpAssignedDriverName,_tmpAssignedDriverPhone,_tmpAssignedDriverPlate,_tmpPrice,_tmpPaymentStatus,_tmpPaymentRefId,_tmpCenterId,_tmpOriginCenterId,_tmpDestinationCenterId,_tmpLoadingPhotos,_tmpUnloadingPhotos,_tmpLoadingNotes,_tmpUnloadingNotes,_tmpIsLoadingConfirmed,_tmpIsUnloadingConfirmed)
        } else {
          // No matching row gives null, which is how callers tell that the id does not exist.
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes the row with this id. An id with no row is not an error: the statement removes nothing
   * and the result of step() is ignored.
   */
  public override suspend fun deleteOrder(orderId: String) {
    val _sql: String = "DELETE FROM transport_orders WHERE id = ?"
    // Even this single statement runs inside a writable transaction. A deletion marks
    // transport_orders as changed, so active list flows re-query.
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, orderId)
        // One step() executes a DELETE completely, and there are no rows to read back.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Writes only status, stage and the four driver columns of one order, leaving price, photos,
   * notes and the rest untouched. Every driver value here is a non-null String, so this method
   * cannot clear a driver back to NULL.
   */
  public override suspend fun assignAndAcceptOrder(
    orderId: String,
    status: String,
    stageStep: Int,
    driverId: String,
    driverName: String,
    driverPhone: String,
    driverPlate: String,
  ): Unit {
    // Placeholder order differs from the Kotlin parameter order. orderId is first in the signature
    // but binds last, at 7, for the WHERE clause, and status binds first.
    val _sql: String =
        "UPDATE transport_orders SET status = ?, currentStageStep = ?, assignedDriverId = ?, assignedDriverName = ?, assignedDriverPhone = ?, assignedDriverPlate = ? WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Each index is set before its bind, and the indexes must follow the placeholders in the
        // SQL text: 1 status, 2 stage, 3 to 6 driver fields, 7 id.
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, status)
        _argIndex = 2
        _stmt.bindLong(_argIndex, stageStep.toLong())
        _argIndex = 3
        _stmt.bindText(_argIndex, driverId)
        _argIndex = 4
        _stmt.bindText(_argIndex, driverName)
        _argIndex = 5
        _stmt.bindText(_argIndex, driverPhone)
        _argIndex = 6
        _stmt.bindText(_argIndex, driverPlate)
        _argIndex = 7
        _stmt.bindText(_argIndex, orderId)
        // Executes the update. An orderId with no row changes nothing and throws nothing, and
        // callers get no count back.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Changes only stage and status of one order. For example, orderId "A1", stageStep 3 and status
   * "X" run SET currentStageStep = 3, status = 'X' WHERE id = 'A1'; all other columns stay as they
   * were.
   */
  public override suspend fun updateOrderStage(
    orderId: String,
    stageStep: Int,
    status: String,
  ): Unit {
    // The SQL names the stage before the status, the reverse of the Kotlin parameters after
    // orderId, so the binds below follow the SQL.
    val _sql: String = "UPDATE transport_orders SET currentStageStep = ?, status = ? WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The stage binds at 1 although it is the second Kotlin parameter; status follows at 2 and
        // orderId at 3.
        _stmt.bindLong(_argIndex, stageStep.toLong())
        _argIndex = 2
        _stmt.bindText(_argIndex, status)
        _argIndex = 3
        _stmt.bindText(_argIndex, orderId)
        // A missing id changes nothing and raises nothing. Any change that is made marks the table
        // as changed, so getOpenOrders re-runs and can drop or add this order as its status
        // changes.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Returns an empty list, so no converter has to be supplied from outside; __converters is
     * created inside this class.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
