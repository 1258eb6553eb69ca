/*
 * Implements PaymentDao on a Room database. The two insert methods and the status update each run
 * as suspending writes inside a transaction, through performSuspending. getPaymentsByDriver
 * returns a Flow that runs its query again whenever the payments table changes. One insert
 * adapter, built once in init, turns each PaymentEntity into the 15 parameters of an INSERT OR
 * REPLACE. Reads find each column by name and map every row back to a PaymentEntity, checking
 * nullable columns with isNull first.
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
public class PaymentDao_Impl(
  __db: RoomDatabase,
) : PaymentDao {
  private val __db: RoomDatabase

  /**
   * Built once in init and shared by insertPayment and insertAll, so both write rows the same way.
   */
  private val __insertAdapterOfPaymentEntity: EntityInsertAdapter<PaymentEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfPaymentEntity = object : EntityInsertAdapter<PaymentEntity>() {
      // OR REPLACE means a payment whose id already exists overwrites the stored row instead of
      // failing. The column order here fixes the 1-based parameter indexes that bind uses.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `payments` (`id`,`orderId`,`driverId`,`amount`,`method`,`transactionNumber`,`proofImageUri`,`accountantName`,`accountantUid`,`notes`,`status`,`createdAtTimestamp`,`createdAtFormatted`,`confirmedAtTimestamp`,`confirmedAtFormatted`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Each index matches the position of its column in the INSERT list, for example amount at 4
      // and status at 11. Moving a column in the query without moving its bind would store values
      // in the wrong columns.
      protected override fun bind(statement: SQLiteStatement, entity: PaymentEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.orderId)
        statement.bindText(3, entity.driverId)
        statement.bindDouble(4, entity.amount)
        statement.bindText(5, entity.method)
        statement.bindText(6, entity.transactionNumber)
        // A null proofImageUri is stored as SQL NULL, so the isNull check on the read side gives
        // null back again.
        val _tmpProofImageUri: String? = entity.proofImageUri
        if (_tmpProofImageUri == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmpProofImageUri)
        }
        statement.bindText(8, entity.accountantName)
        statement.bindText(9, entity.accountantUid)
        statement.bindText(10, entity.notes)
        statement.bindText(11, entity.status)
        statement.bindLong(12, entity.createdAtTimestamp)
        statement.bindText(13, entity.createdAtFormatted)
        // The two confirmedAt values are bound separately, so either one can be NULL while the
        // other holds a value.
        val _tmpConfirmedAtTimestamp: Long? = entity.confirmedAtTimestamp
        if (_tmpConfirmedAtTimestamp == null) {
          statement.bindNull(14)
        } else {
          statement.bindLong(14, _tmpConfirmedAtTimestamp)
        }
        val _tmpConfirmedAtFormatted: String? = entity.confirmedAtFormatted
        if (_tmpConfirmedAtFormatted == null) {
          statement.bindNull(15)
        } else {
          statement.bindText(15, _tmpConfirmedAtFormatted)
        }
      }
    }
  }

  /**
   * A row with the same id is replaced, not duplicated.
   */
  public override suspend fun insertPayment(payment: PaymentEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfPaymentEntity.insert(_connection, payment)
  }

  /**
   * The whole list is written in one transaction on one connection. An empty list writes nothing.
   */
  public override suspend fun insertAll(payments: List<PaymentEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfPaymentEntity.insert(_connection, payments)
  }

  public override
      /**
       * The Flow emits a new list, newest createdAtTimestamp first, each time the payments table
       * is invalidated. A driverId with no payments gives an empty list, not null.
       */
      fun getPaymentsByDriver(driverId: String): Flow<List<PaymentEntity>> {
    val _sql: String = "SELECT * FROM payments WHERE driverId = ? ORDER BY createdAtTimestamp DESC"
    return createFlow(__db, false, arrayOf("payments")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, driverId)
        // Columns are found by name, not by position, so the column order that SELECT * returns
        // does not matter. A column missing from the table throws here, before any row is read.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfOrderId: Int = getColumnIndexOrThrow(_stmt, "orderId")
        val _columnIndexOfDriverId: Int = getColumnIndexOrThrow(_stmt, "driverId")
        val _columnIndexOfAmount: Int = getColumnIndexOrThrow(_stmt, "amount")
        val _columnIndexOfMethod: Int = getColumnIndexOrThrow(_stmt, "method")
        val _columnIndexOfTransactionNumber: Int = getColumnIndexOrThrow(_stmt, "transactionNumber")
        val _columnIndexOfProofImageUri: Int = getColumnIndexOrThrow(_stmt, "proofImageUri")
        val _columnIndexOfAccountantName: Int = getColumnIndexOrThrow(_stmt, "accountantName")
        val _columnIndexOfAccountantUid: Int = getColumnIndexOrThrow(_stmt, "accountantUid")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfCreatedAtTimestamp: Int = getColumnIndexOrThrow(_stmt,
            "createdAtTimestamp")
        val _columnIndexOfCreatedAtFormatted: Int = getColumnIndexOrThrow(_stmt,
            "createdAtFormatted")
        val _columnIndexOfConfirmedAtTimestamp: Int = getColumnIndexOrThrow(_stmt,
            "confirmedAtTimestamp")
        val _columnIndexOfConfirmedAtFormatted: Int = getColumnIndexOrThrow(_stmt,
            "confirmedAtFormatted")
        val _result: MutableList<PaymentEntity> = mutableListOf()
        // step moves to the next result row and returns false once the rows run out, which ends
        // the loop.
        while (_stmt.step()) {
          val _item: PaymentEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpOrderId: String
          _tmpOrderId = _stmt.getText(_columnIndexOfOrderId)
          val _tmpDriverId: String
          _tmpDriverId = _stmt.getText(_columnIndexOfDriverId)
          val _tmpAmount: Double
          _tmpAmount = _stmt.getDouble(_columnIndexOfAmount)
          val _tmpMethod: String
          _tmpMethod = _stmt.getText(_columnIndexOfMethod)
          val _tmpTransactionNumber: String
          _tmpTransactionNumber = _stmt.getText(_columnIndexOfTransactionNumber)
          val _tmpProofImageUri: String?
          if (_stmt.isNull(_columnIndexOfProofImageUri)) {
            _tmpProofImageUri = null
          } else {
            _tmpProofImageUri = _stmt.getText(_columnIndexOfProofImageUri)
          }
          val _tmpAccountantName: String
          _tmpAccountantName = _stmt.getText(_columnIndexOfAccountantName)
          val _tmpAccountantUid: String
          _tmpAccountantUid = _stmt.getText(_columnIndexOfAccountantUid)
          val _tmpNotes: String
          _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpCreatedAtTimestamp: Long
          _tmpCreatedAtTimestamp = _stmt.getLong(_columnIndexOfCreatedAtTimestamp)
          val _tmpCreatedAtFormatted: String
          _tmpCreatedAtFormatted = _stmt.getText(_columnIndexOfCreatedAtFormatted)
          val _tmpConfirmedAtTimestamp: Long?
          if (_stmt.isNull(_columnIndexOfConfirmedAtTimestamp)) {
            _tmpConfirmedAtTimestamp = null
          } else {
            _tmpConfirmedAtTimestamp = _stmt.getLong(_columnIndexOfConfirmedAtTimestamp)
          }
          val _tmpConfirmedAtFormatted: String?
          if (_stmt.isNull(_columnIndexOfConfirmedAtFormatted)) {
            _tmpConfirmedAtFormatted = null
          } else {
            _tmpConfirmedAtFormatted = _stmt.getText(_columnIndexOfConfirmedAtFormatted)
          }
          // The arguments are positional, so their order must match the parameter order of the
          // PaymentEntity constructor.
          _item =
              PaymentEntity(_tmpId,_tmpOrderId,_tmpDriverId,_tmpAmount,_tmpMethod,_tmpTransactionNumber,_tmpProofImageUri,_tmpAccountantName,_tmpAccountantUid,_tmpNotes,_tmpStatus,_tmpCreatedAtTimestamp,_tmpCreatedAtFormatted,_tmpConfirmedAtTimestamp,_tmpConfirmedAtFormatted)
          _result.add(_item)
        }
        _result
      } finally {
        // Closing in finally releases the statement even when a column lookup or a read throws.
        _stmt.close()
      }
    }
  }

  /**
   * Sets the status text only on the row whose id matches. An unknown paymentId changes no rows
   * and raises no error.
   */
  public override suspend fun updatePaymentStatus(
    paymentId: String,
    status: String,
  ): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE payments SET status = ? WHERE id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, status)
      // Parameter indexes follow the order of the ? marks: status is 1 and paymentId is 2.
      _argIndex = 2
      _stmt.bindText(_argIndex, paymentId)
      // A single step runs the UPDATE. There are no result rows to read.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public companion object {
    /**
     * The list is empty because every column maps straight to String, Double or Long, so no type
     * converters are needed.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
