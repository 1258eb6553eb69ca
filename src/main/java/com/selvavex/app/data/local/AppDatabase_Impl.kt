/*
 * Backs the app's AppDatabase with seven SQLite tables: drivers, transport orders, order
 * milestones, posts, notifications, centers and payments. When Room opens the file, the open
 * delegate creates every table on a new database, compares each table's live shape against the
 * expected columns after migrations, and starts the invalidation tracker on each open. The table
 * names appear in four places: creation, dropping, tracking and clearing. Renaming or adding a
 * table means changing all four together with the validation block. The seven DAO accessors hand
 * out one lazily built instance each, and every instance is bound to this database object.
 */
package com.selvavex.app.data.local

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import kotlin.reflect.KClass

/**
 * Concrete AppDatabase that Room instantiates. It holds no state of its own beyond the seven lazy
 * DAO holders; the connections, the invalidation tracker and the type converters are reached
 * through the RoomDatabase base class via the overrides below.
 */
@Suppress("UNCHECKED_CAST", "ktlint:standard:property-naming", "ktlint:standard:class-naming")
public class AppDatabase_Impl : AppDatabase() {
  /**
   * Each of the seven DAO holders follows this pattern: Kotlin's default lazy is synchronized, so
   * the DAO is built once, on the first call to its accessor. Concurrent first calls all receive
   * that same instance. Passing this ties the DAO to this database's connections and invalidation
   * tracker.
   */
  private val _driverDao: Lazy<DriverDao> = lazy {
    DriverDao_Impl(this)
  }

  private val _transportOrderDao: Lazy<TransportOrderDao> = lazy {
    TransportOrderDao_Impl(this)
  }

  private val _orderMilestoneDao: Lazy<OrderMilestoneDao> = lazy {
    OrderMilestoneDao_Impl(this)
  }

  private val _postDao: Lazy<PostDao> = lazy {
    PostDao_Impl(this)
  }

  private val _notificationDao: Lazy<NotificationDao> = lazy {
    NotificationDao_Impl(this)
  }

  private val _centerDao: Lazy<CenterDao> = lazy {
    CenterDao_Impl(this)
  }

  private val _paymentDao: Lazy<PaymentDao> = lazy {
    PaymentDao_Impl(this)
  }

  /**
   * Builds the delegate Room drives while opening the file: createAllTables for a brand-new file,
   * onPreMigrate and onPostMigrate around migrations, onValidateSchema to check the result, and
   * onOpen once the database is usable.
   */
  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // The first argument is the schema version Room compares with the version stored in the file.
    // The first hash string is the identity this delegate writes into room_master_table, and the
    // second is an alternative identity it also accepts when checking an existing file.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(6,
        "0ffd800ab2394a72792ab9cfa60ee82c", "0a5ca36b798026a56e675e9653a49d9d") {
      // Runs on an empty database. IF NOT EXISTS makes a repeated run leave existing tables alone.
      // The column names, types, NOT NULL markers and primary keys in these statements must agree
      // exactly with onValidateSchema, or the next open reports a mismatch.
      public override fun createAllTables(connection: SQLiteConnection) {
        // Text id is the sole primary key. currentTaskId is the only nullable column here.
        // isOnline and isSuspended are stored as INTEGER, and lastLat and lastLng as REAL.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `drivers` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `phone` TEXT NOT NULL, `vehiclePlate` TEXT NOT NULL, `vehicleModel` TEXT NOT NULL, `driverPhotoRes` TEXT NOT NULL, `vehiclePhotoRes` TEXT NOT NULL, `isOnline` INTEGER NOT NULL, `isSuspended` INTEGER NOT NULL, `completedTasksCount` INTEGER NOT NULL, `lastLat` REAL NOT NULL, `lastLng` REAL NOT NULL, `lastUpdatedTime` TEXT NOT NULL, `currentTaskId` TEXT, PRIMARY KEY(`id`))")
        // The widest table, with 28 columns. Ten are nullable: the four assignedDriver columns,
        // paymentRefId, the three center ids, loadingNotes and unloadingNotes. loadingPhotos and
        // unloadingPhotos are each a single non-null TEXT column, so each holds all of its value
        // as one string.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `transport_orders` (`id` TEXT NOT NULL, `customerName` TEXT NOT NULL, `fromLocation` TEXT NOT NULL, `toLocation` TEXT NOT NULL, `cargoType` TEXT NOT NULL, `containerNumber` TEXT NOT NULL, `weightKg` REAL NOT NULL, `notes` TEXT NOT NULL, `createdAtTimestamp` INTEGER NOT NULL, `createdAtFormatted` TEXT NOT NULL, `status` TEXT NOT NULL, `currentStageStep` INTEGER NOT NULL, `assignedDriverId` TEXT, `assignedDriverName` TEXT, `assignedDriverPhone` TEXT, `assignedDriverPlate` TEXT, `price` REAL NOT NULL, `paymentStatus` TEXT NOT NULL, `paymentRefId` TEXT, `centerId` TEXT, `originCenterId` TEXT, `destinationCenterId` TEXT, `loadingPhotos` TEXT NOT NULL, `unloadingPhotos` TEXT NOT NULL, `loadingNotes` TEXT, `unloadingNotes` TEXT, `isLoadingConfirmed` INTEGER NOT NULL, `isUnloadingConfirmed` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // The only table with an integer AUTOINCREMENT key, so SQLite assigns ids that never reuse
        // a deleted row's id. orderId is plain TEXT with no foreign key, so the database itself
        // keeps no link to transport_orders.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `order_milestones` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `orderId` TEXT NOT NULL, `stageStepIndex` INTEGER NOT NULL, `stageTitle` TEXT NOT NULL, `timestampFormatted` TEXT NOT NULL, `driverLat` REAL NOT NULL, `driverLng` REAL NOT NULL, `locationName` TEXT NOT NULL, `imageUri` TEXT)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `posts` (`id` TEXT NOT NULL, `title` TEXT NOT NULL, `description` TEXT NOT NULL, `imageResOrUri` TEXT NOT NULL, `createdAtFormatted` TEXT NOT NULL, PRIMARY KEY(`id`))")
        // Every column is NOT NULL, including payload. timestamp is an INTEGER kept beside its
        // formatted TEXT copy.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `notifications` (`id` TEXT NOT NULL, `receiverUid` TEXT NOT NULL, `title` TEXT NOT NULL, `body` TEXT NOT NULL, `type` TEXT NOT NULL, `priority` TEXT NOT NULL, `payload` TEXT NOT NULL, `status` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `timestampFormatted` TEXT NOT NULL, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `centers` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `location` TEXT NOT NULL, `lat` REAL NOT NULL, `lng` REAL NOT NULL, `status` TEXT NOT NULL, PRIMARY KEY(`id`))")
        // proofImageUri and the confirmedAt timestamp and text pair are the only nullable columns.
        // Every other payment column must have a value on insert.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `payments` (`id` TEXT NOT NULL, `orderId` TEXT NOT NULL, `driverId` TEXT NOT NULL, `amount` REAL NOT NULL, `method` TEXT NOT NULL, `transactionNumber` TEXT NOT NULL, `proofImageUri` TEXT, `accountantName` TEXT NOT NULL, `accountantUid` TEXT NOT NULL, `notes` TEXT NOT NULL, `status` TEXT NOT NULL, `createdAtTimestamp` INTEGER NOT NULL, `createdAtFormatted` TEXT NOT NULL, `confirmedAtTimestamp` INTEGER, `confirmedAtFormatted` TEXT, PRIMARY KEY(`id`))")
        // Bookkeeping table read by Room to check the identity of the file. dropAllTables never
        // drops it.
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // The fixed id makes INSERT OR REPLACE overwrite one row instead of adding rows. The
        // stored hash equals the first hash passed to the delegate's constructor.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '0ffd800ab2394a72792ab9cfa60ee82c')")
      }

      // Drops only the seven entity tables; room_master_table stays. Room calls this for
      // destructive recreation, followed by createAllTables. Because no table declares a foreign
      // key, the drop order does not matter.
      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `drivers`")
        connection.execSQL("DROP TABLE IF EXISTS `transport_orders`")
        connection.execSQL("DROP TABLE IF EXISTS `order_milestones`")
        connection.execSQL("DROP TABLE IF EXISTS `posts`")
        connection.execSQL("DROP TABLE IF EXISTS `notifications`")
        connection.execSQL("DROP TABLE IF EXISTS `centers`")
        connection.execSQL("DROP TABLE IF EXISTS `payments`")
      }

      public override fun onCreate(connection: SQLiteConnection) {
      }

      // Gives the invalidation tracker this connection so it can set up its change tracking. Until
      // this runs, observers of the tables below receive no change notifications.
      public override fun onOpen(connection: SQLiteConnection) {
        internalInitInvalidationTracker(connection)
      }

      // Removes any full-text-search sync triggers before migrations run. None of the seven tables
      // is a full-text table, so this finds nothing to drop unless the file already contains such
      // triggers.
      public override fun onPreMigrate(connection: SQLiteConnection) {
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // Checks the tables one at a time in a fixed order: drivers, transport_orders,
      // order_milestones, posts, notifications, centers, payments. It returns at the first
      // mismatch, so the message names only that table even if later tables also differ. A false
      // result makes Room refuse to open the database.
      public override fun onValidateSchema(connection: SQLiteConnection): ValidationResult {
        // The LinkedHashMap keeps the columns in declaration order, which makes the Expected part
        // of a failure message readable.
        val _columnsDrivers: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        // The arguments are column name, declared type, whether it is NOT NULL, primary-key
        // position and default value. For example, id is TEXT, required and at key position 1.
        // Every other column passes 0 for the position because each table has a single-column key.
        _columnsDrivers.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDrivers.put("name", TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDrivers.put("phone", TableInfo.Column("phone", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDrivers.put("vehiclePlate", TableInfo.Column("vehiclePlate", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDrivers.put("vehicleModel", TableInfo.Column("vehicleModel", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDrivers.put("driverPhotoRes", TableInfo.Column("driverPhotoRes", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDrivers.put("vehiclePhotoRes", TableInfo.Column("vehiclePhotoRes", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDrivers.put("isOnline", TableInfo.Column("isOnline", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDrivers.put("isSuspended", TableInfo.Column("isSuspended", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDrivers.put("completedTasksCount", TableInfo.Column("completedTasksCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDrivers.put("lastLat", TableInfo.Column("lastLat", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDrivers.put("lastLng", TableInfo.Column("lastLng", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDrivers.put("lastUpdatedTime", TableInfo.Column("lastUpdatedTime", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // false here mirrors the missing NOT NULL in the CREATE statement. A live column that has
        // NOT NULL would therefore fail validation.
        _columnsDrivers.put("currentTaskId", TableInfo.Column("currentTaskId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // Both sets stay empty for every table. Adding an index or foreign key to an entity means
        // adding it here and in createAllTables, or validation fails on the next open.
        val _foreignKeysDrivers: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesDrivers: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoDrivers: TableInfo = TableInfo("drivers", _columnsDrivers, _foreignKeysDrivers,
            _indicesDrivers)
        // Reads the table's current columns, foreign keys and indices from the open connection. If
        // the table is absent, the result has no columns and the comparison below fails.
        val _existingDrivers: TableInfo = TableInfo.read(connection, "drivers")
        // The whole TableInfo is compared, so a difference in a single column's type, nullability
        // or key position is enough to fail.
        if (!_infoDrivers.equals(_existingDrivers)) {
          // The message has the form "drivers(com.selvavex.app.data.local.DriverEntity)." followed
          // by the Expected and Found table descriptions, so both shapes can be read side by side.
          return ValidationResult(false, """
              |drivers(com.selvavex.app.data.local.DriverEntity).
              | Expected:
              |""".trimMargin() + _infoDrivers + """
              |
              | Found:
              |""".trimMargin() + _existingDrivers)
        }
        // Twenty-eight columns are checked in the same order and with the same nullability as the
        // CREATE statement for transport_orders.
        val _columnsTransportOrders: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsTransportOrders.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTransportOrders.put("customerName", TableInfo.Column("customerName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTransportOrders.put("fromLocation", TableInfo.Column("fromLocation", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTransportOrders.put("toLocation", TableInfo.Column("toLocation", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTransportOrders.put("cargoType", TableInfo.Column("cargoType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTransportOrders.put("containerNumber", TableInfo.Column("containerNumber", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTransportOrders.put("weightKg", TableInfo.Column("weightKg", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTransportOrders.put("notes", TableInfo.Column("notes", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTransportOrders.put("createdAtTimestamp", TableInfo.Column("createdAtTimestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTransportOrders.put("createdAtFormatted", TableInfo.Column("createdAtFormatted", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTransportOrders.put("status", TableInfo.Column("status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTransportOrders.put("currentStageStep", TableInfo.Column("currentStageStep", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // This entry and the three after it are nullable, so an order row can exist with no driver
        // set.
        _columnsTransportOrders.put("assignedDriverId", TableInfo.Column("assignedDriverId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTransportOrders.put("assignedDriverName", TableInfo.Column("assignedDriverName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTransportOrders.put("assignedDriverPhone", TableInfo.Column("assignedDriverPhone", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTransportOrders.put("assignedDriverPlate", TableInfo.Column("assignedDriverPlate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTransportOrders.put("price", TableInfo.Column("price", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTransportOrders.put("paymentStatus", TableInfo.Column("paymentStatus", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTransportOrders.put("paymentRefId", TableInfo.Column("paymentRefId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTransportOrders.put("centerId", TableInfo.Column("centerId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTransportOrders.put("originCenterId", TableInfo.Column("originCenterId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTransportOrders.put("destinationCenterId", TableInfo.Column("destinationCenterId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTransportOrders.put("loadingPhotos", TableInfo.Column("loadingPhotos", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTransportOrders.put("unloadingPhotos", TableInfo.Column("unloadingPhotos", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTransportOrders.put("loadingNotes", TableInfo.Column("loadingNotes", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTransportOrders.put("unloadingNotes", TableInfo.Column("unloadingNotes", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTransportOrders.put("isLoadingConfirmed", TableInfo.Column("isLoadingConfirmed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTransportOrders.put("isUnloadingConfirmed", TableInfo.Column("isUnloadingConfirmed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysTransportOrders: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesTransportOrders: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoTransportOrders: TableInfo = TableInfo("transport_orders",
            _columnsTransportOrders, _foreignKeysTransportOrders, _indicesTransportOrders)
        val _existingTransportOrders: TableInfo = TableInfo.read(connection, "transport_orders")
        if (!_infoTransportOrders.equals(_existingTransportOrders)) {
          return ValidationResult(false, """
              |transport_orders(com.selvavex.app.data.local.TransportOrderEntity).
              | Expected:
              |""".trimMargin() + _infoTransportOrders + """
              |
              | Found:
              |""".trimMargin() + _existingTransportOrders)
        }
        val _columnsOrderMilestones: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        // The INTEGER id at key position 1 must line up with the AUTOINCREMENT key in the CREATE
        // statement.
        _columnsOrderMilestones.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOrderMilestones.put("orderId", TableInfo.Column("orderId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOrderMilestones.put("stageStepIndex", TableInfo.Column("stageStepIndex", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOrderMilestones.put("stageTitle", TableInfo.Column("stageTitle", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOrderMilestones.put("timestampFormatted", TableInfo.Column("timestampFormatted", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOrderMilestones.put("driverLat", TableInfo.Column("driverLat", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOrderMilestones.put("driverLng", TableInfo.Column("driverLng", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOrderMilestones.put("locationName", TableInfo.Column("locationName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // imageUri is the only optional milestone column; location and stage fields are all
        // required.
        _columnsOrderMilestones.put("imageUri", TableInfo.Column("imageUri", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysOrderMilestones: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesOrderMilestones: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoOrderMilestones: TableInfo = TableInfo("order_milestones",
            _columnsOrderMilestones, _foreignKeysOrderMilestones, _indicesOrderMilestones)
        val _existingOrderMilestones: TableInfo = TableInfo.read(connection, "order_milestones")
        if (!_infoOrderMilestones.equals(_existingOrderMilestones)) {
          return ValidationResult(false, """
              |order_milestones(com.selvavex.app.data.local.OrderMilestoneEntity).
              | Expected:
              |""".trimMargin() + _infoOrderMilestones + """
              |
              | Found:
              |""".trimMargin() + _existingOrderMilestones)
        }
        // All five post columns are required, including imageResOrUri.
        val _columnsPosts: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsPosts.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPosts.put("title", TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPosts.put("description", TableInfo.Column("description", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPosts.put("imageResOrUri", TableInfo.Column("imageResOrUri", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPosts.put("createdAtFormatted", TableInfo.Column("createdAtFormatted", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysPosts: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesPosts: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoPosts: TableInfo = TableInfo("posts", _columnsPosts, _foreignKeysPosts, _indicesPosts)
        val _existingPosts: TableInfo = TableInfo.read(connection, "posts")
        if (!_infoPosts.equals(_existingPosts)) {
          return ValidationResult(false, """
              |posts(com.selvavex.app.data.local.PostEntity).
              | Expected:
              |""".trimMargin() + _infoPosts + """
              |
              | Found:
              |""".trimMargin() + _existingPosts)
        }
        // Ten required columns. A NULL in any of them would be refused at insert time by the NOT
        // NULL constraints created above.
        val _columnsNotifications: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsNotifications.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNotifications.put("receiverUid", TableInfo.Column("receiverUid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNotifications.put("title", TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNotifications.put("body", TableInfo.Column("body", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNotifications.put("type", TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNotifications.put("priority", TableInfo.Column("priority", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNotifications.put("payload", TableInfo.Column("payload", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNotifications.put("status", TableInfo.Column("status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNotifications.put("timestamp", TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNotifications.put("timestampFormatted", TableInfo.Column("timestampFormatted", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysNotifications: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesNotifications: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoNotifications: TableInfo = TableInfo("notifications", _columnsNotifications,
            _foreignKeysNotifications, _indicesNotifications)
        val _existingNotifications: TableInfo = TableInfo.read(connection, "notifications")
        if (!_infoNotifications.equals(_existingNotifications)) {
          return ValidationResult(false, """
              |notifications(com.selvavex.app.data.local.NotificationEntity).
              | Expected:
              |""".trimMargin() + _infoNotifications + """
              |
              | Found:
              |""".trimMargin() + _existingNotifications)
        }
        // lat and lng are REAL and required, so every center row carries coordinates.
        val _columnsCenters: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsCenters.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCenters.put("name", TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCenters.put("location", TableInfo.Column("location", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCenters.put("lat", TableInfo.Column("lat", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCenters.put("lng", TableInfo.Column("lng", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCenters.put("status", TableInfo.Column("status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysCenters: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesCenters: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoCenters: TableInfo = TableInfo("centers", _columnsCenters, _foreignKeysCenters,
            _indicesCenters)
        val _existingCenters: TableInfo = TableInfo.read(connection, "centers")
        if (!_infoCenters.equals(_existingCenters)) {
          return ValidationResult(false, """
              |centers(com.selvavex.app.data.local.CenterEntity).
              | Expected:
              |""".trimMargin() + _infoCenters + """
              |
              | Found:
              |""".trimMargin() + _existingCenters)
        }
        // The payments check is the last one, so it runs only when all six earlier tables have
        // matched.
        val _columnsPayments: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsPayments.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPayments.put("orderId", TableInfo.Column("orderId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPayments.put("driverId", TableInfo.Column("driverId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPayments.put("amount", TableInfo.Column("amount", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPayments.put("method", TableInfo.Column("method", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPayments.put("transactionNumber", TableInfo.Column("transactionNumber", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPayments.put("proofImageUri", TableInfo.Column("proofImageUri", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPayments.put("accountantName", TableInfo.Column("accountantName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPayments.put("accountantUid", TableInfo.Column("accountantUid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPayments.put("notes", TableInfo.Column("notes", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPayments.put("status", TableInfo.Column("status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPayments.put("createdAtTimestamp", TableInfo.Column("createdAtTimestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPayments.put("createdAtFormatted", TableInfo.Column("createdAtFormatted", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // The two confirmedAt columns are nullable, unlike createdAtTimestamp and
        // createdAtFormatted.
        _columnsPayments.put("confirmedAtTimestamp", TableInfo.Column("confirmedAtTimestamp", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPayments.put("confirmedAtFormatted", TableInfo.Column("confirmedAtFormatted", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysPayments: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesPayments: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoPayments: TableInfo = TableInfo("payments", _columnsPayments, _foreignKeysPayments,
            _indicesPayments)
        val _existingPayments: TableInfo = TableInfo.read(connection, "payments")
        if (!_infoPayments.equals(_existingPayments)) {
          return ValidationResult(false, """
              |payments(com.selvavex.app.data.local.PaymentEntity).
              | Expected:
              |""".trimMargin() + _infoPayments + """
              |
              | Found:
              |""".trimMargin() + _existingPayments)
        }
        // Reached only when all seven tables match their expected shape; null means there is no
        // failure message.
        return ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  /**
   * The two maps are empty because no table has a full-text shadow table and no view is declared.
   * Writes to any of the seven listed tables notify observers of queries on that table. A table
   * left off this list would produce no change notifications.
   */
  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "drivers", "transport_orders",
        "order_milestones", "posts", "notifications", "centers", "payments")
  }

  /**
   * Deletes every row from the seven tables, while the tables themselves and room_master_table
   * stay in place.
   */
  public override fun clearAllTables() {
    super.performClear(false, "drivers", "transport_orders", "order_milestones", "posts",
        "notifications", "centers", "payments")
  }

  /**
   * Maps each DAO interface to the converter classes its implementation reports needing. Room uses
   * this map to check converters supplied when the database is built.
   */
  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(DriverDao::class, DriverDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(TransportOrderDao::class, TransportOrderDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(OrderMilestoneDao::class, OrderMilestoneDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(PostDao::class, PostDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(NotificationDao::class, NotificationDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(CenterDao::class, CenterDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(PaymentDao::class, PaymentDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * An empty set, because no auto-migration here needs a spec class.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  /**
   * Returns no automatic migrations. A change of schema version must therefore be covered by
   * migrations or fallback behaviour configured on the Room builder.
   */
  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>,
      AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Every DAO accessor reads its lazy holder. The first call builds the DAO, and later calls
   * return that same object.
   */
  public override fun driverDao(): DriverDao = _driverDao.value

  public override fun transportOrderDao(): TransportOrderDao = _transportOrderDao.value

  public override fun orderMilestoneDao(): OrderMilestoneDao = _orderMilestoneDao.value

  public override fun postDao(): PostDao = _postDao.value

  public override fun notificationDao(): NotificationDao = _notificationDao.value

  public override fun centerDao(): CenterDao = _centerDao.value

  public override fun paymentDao(): PaymentDao = _paymentDao.value
}
