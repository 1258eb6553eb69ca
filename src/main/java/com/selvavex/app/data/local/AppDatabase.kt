/*
 * Defines the app's Room database over seven entity tables and hands out one shared instance for
 * the whole process. getDatabase builds that instance under a lock, stores it in INSTANCE and
 * returns it, and later calls read INSTANCE without locking. When Room first creates the database
 * file, DatabaseCallback reads INSTANCE and launches a coroutine on the IO dispatcher that inserts
 * linked demo rows through the DAOs. The callback depends on INSTANCE already being assigned; Room
 * opens the file lazily on first use, after build() has returned and getDatabase has stored the
 * instance.
 */
package com.selvavex.app.data.local

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.sqlite.db.SupportSQLiteDatabase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The entities list fixes the set of tables. Any change to an entity's columns needs a higher
 * version number. With the destructive fallback below, an upgrade from version 4 that has no
 * migration wipes the stored rows instead of failing.
 */
@Database(
    entities = [DriverEntity::class, TransportOrderEntity::class, OrderMilestoneEntity::class, PostEntity::class, NotificationEntity::class, CenterEntity::class, PaymentEntity::class],
    version = 4,
    exportSchema = false
)
/**
 * Converters supplies the type conversions Room applies to entity fields it cannot store directly
 * in a SQLite column.
 */
@TypeConverters(Converters::class)
abstract class AppDatabase : RoomDatabase() {
    /**
     * Room generates the bodies of these abstract accessors, and each DAO runs its queries against
     * this database instance.
     */
    abstract fun driverDao(): DriverDao
    abstract fun transportOrderDao(): TransportOrderDao
    abstract fun orderMilestoneDao(): OrderMilestoneDao
    abstract fun postDao(): PostDao
    abstract fun notificationDao(): NotificationDao
    abstract fun centerDao(): CenterDao
    abstract fun paymentDao(): PaymentDao

    companion object {
        /**
         * Volatile makes the write at the end of getDatabase visible to threads that take the
         * unlocked fast path, so they never see a stale null after another thread has finished
         * building.
         */
        @Volatile
        private var INSTANCE: AppDatabase? = null

        /**
         * Returns the single process-wide database, building it on the first call. The application
         * context is passed to the builder so the database does not keep an activity or other
         * short-lived context alive.
         */
        fun getDatabase(context: Context): AppDatabase {
            // Fast path: once INSTANCE is set, callers return it without taking the lock. Only the
            // first callers contend for the companion object's monitor.
            return INSTANCE ?: synchronized(this) {
                // Checked again under the lock: a thread that waited here finds the first one's database.
                INSTANCE?.let { return it }
                // "masar_logistics_db" names the database file on the device. Changing it makes
                // the app open a new, empty file, and the seeding callback runs again for that
                // file.
                val instance = Room.databaseBuilder(
                    context.applicationContext,
                    AppDatabase::class.java,
                    "masar_logistics_db"
                )
                .addCallback(DatabaseCallback(context))
                .fallbackToDestructiveMigration()
                .build()
                // INSTANCE must be assigned before the first query opens the file, because
                // DatabaseCallback.onCreate reads INSTANCE to find the database to seed. If it
                // were still null at that point, the let block would skip and the new database
                // would stay empty.
                INSTANCE = instance
                instance
            }
        }
        
        /**
         * Seed rows are cross-linked by hand: DRV-101 holds currentTaskId ORD-9081, that order is
         * assigned to DRV-101 with the same name, phone and plate, and its four milestones (steps
         * 1 to 4) match currentStageStep = 4. Change these values together.
         */
        suspend fun populateInitialData(db: AppDatabase) {
            // Drivers
            db.driverDao().insertAll(
                listOf(
                    DriverEntity(
                        id = "DRV-101",
                        name = "أحمد القحطاني",
                        phone = "0501234567",
                        vehiclePlate = "أ ب ج 1234",
                        vehicleModel = "مرسيدس أكتروس 2023",
                        driverPhotoRes = "img_driver_1",
                        vehiclePhotoRes = "img_truck_1",
                        isOnline = true,
                        completedTasksCount = 42,
                        lastLat = 24.7136,
                        lastLng = 46.6753,
                        lastUpdatedTime = "منذ دقيقتين",
                        currentTaskId = "ORD-9081"
                    ),
                    DriverEntity(
                        id = "DRV-102",
                        name = "خالد الشهري",
                        phone = "0559876543",
                        vehiclePlate = "س ص ع 5678",
                        vehicleModel = "فولفو FH16",
                        driverPhotoRes = "img_driver_2",
                        vehiclePhotoRes = "img_truck_2",
                        isOnline = true,
                        completedTasksCount = 31,
                        lastLat = 21.5433,
                        lastLng = 39.1728,
                        lastUpdatedTime = "منذ 5 دقائق",
                        currentTaskId = null
                    ),
                    DriverEntity(
                        id = "DRV-103",
                        name = "عمر الغامدي",
                        phone = "0543219876",
                        vehiclePlate = "ر ط م 9012",
                        vehicleModel = "مان TGX 2022",
                        driverPhotoRes = "img_driver_3",
                        vehiclePhotoRes = "img_truck_3",
                        isOnline = false,
                        completedTasksCount = 18,
                        lastLat = 26.4207,
                        lastLng = 50.0888,
                        lastUpdatedTime = "منذ ساعة",
                        currentTaskId = null
                    )
                )
            )

            // Transport Orders
            db.transportOrderDao().insertAll(
                listOf(
                    TransportOrderEntity(
                        id = "ORD-9081",
                        customerName = "شركة أرامكس للحلول اللوجستية",
                        fromLocation = "ميناء الجبيل التجاري",
                        toLocation = "المستودع المركزي - الرياض",
                        cargoType = "كونتينر 40 قدم - قطع غيار",
                        containerNumber = "MSCU-884291-0",
                        price = 24500.0,
                        notes = "يرجى تسليم الشحنة لمسؤول المستودع أبو فهد والتأكد من أختام الحاوية.",
                        createdAtTimestamp = 0L,
                        status = "IN_PROGRESS",
                        currentStageStep = 4,
                        assignedDriverId = "DRV-101",
                        assignedDriverName = "أحمد القحطاني",
                        assignedDriverPhone = "0501234567",
                        assignedDriverPlate = "أ ب ج 1234"
                    ),
                    TransportOrderEntity(
                        id = "ORD-9082",
                        customerName = "مصنع السيف للحديد والصناعات",
                        fromLocation = "المنطقة الصناعية الثانية - الدمام",
                        toLocation = "مشروع نيو جده - جدة",
                        cargoType = "حديد تسليح وهياكل معدنية",
                        containerNumber = "TGHU-332109-5",
                        price = 28000.0,
                        notes = "تثبيت الحمولة بأحزمة حماية مشددة وتجنب الطرق الوعرة.",
                        status = "OPEN",
                        currentStageStep = 0,
                        assignedDriverId = null
                    ),
                    TransportOrderEntity(
                        id = "ORD-9080",
                        customerName = "أسواق العثيم المركزية",
                        fromLocation = "ميناء الملك عبد العزيز - الدمام",
                        toLocation = "مركز التوزيع الرئيسي - القصيم",
                        cargoType = "مواد غذائية مبردة",
                        containerNumber = "HLXU-990122-4",
                        price = 18200.0,
                        notes = "ضبط درجة حرارة التبريد على -18 درجة مئوية طوال الرحلة.",
                        createdAtTimestamp = 0L,
                        status = "COMPLETED",
                        currentStageStep = 7,
                        assignedDriverId = "DRV-102",
                        assignedDriverName = "خالد الشهري",
                        assignedDriverPhone = "0559876543",
                        assignedDriverPlate = "س ص ع 5678"
                    )
                )
            )

            // Milestones for IN_PROGRESS order
            db.orderMilestoneDao().insertAll(
                listOf(
                    OrderMilestoneEntity(orderId = "ORD-9081", stageStepIndex = 1, stageTitle = "تم قبول المهمة", timestampFormatted = "08:30 ص", driverLat = 27.0046, driverLng = 49.6603, locationName = "الجبيل"),
                    OrderMilestoneEntity(orderId = "ORD-9081", stageStepIndex = 2, stageTitle = "تم الوصول لمكان التحميل", timestampFormatted = "09:15 ص", driverLat = 27.0100, driverLng = 49.6700, locationName = "ميناء الجبيل"),
                    OrderMilestoneEntity(orderId = "ORD-9081", stageStepIndex = 3, stageTitle = "تم تحميل الكونتينر", timestampFormatted = "10:45 ص", driverLat = 27.0100, driverLng = 49.6700, locationName = "ميناء الجبيل"),
                    OrderMilestoneEntity(orderId = "ORD-9081", stageStepIndex = 4, stageTitle = "في الطريق", timestampFormatted = "11:20 ص", driverLat = 25.8000, driverLng = 48.2000, locationName = "طريق الجبيل - الرياض السريع")
                )
            )

            // Posts
            db.postDao().insertAll(
                listOf(
                    PostEntity(
                        title = "السلامة أولاً 🛡️",
                        description = "تأكد من فحص الشاحنة والإطارات والتأكد من ضغط أجهزة المكابح قبل الانطلاق في الرحلات الطويلة.",
                        imageResOrUri = "img_post_inspection_1784881904797",
                        createdAtFormatted = "اليوم 08:00 ص"
                    ),
                    PostEntity(
                        title = "تحديث عمليات ميناء الجبيل 📦",
                        description = "يرجى العلم بأنه تم تسريع إجراءات استلام الحاويات في البوابة رقم 4 لجميع سائقي شركة مسار.",
                        imageResOrUri = "img_container_yard_1784881915231",
                        createdAtFormatted = "أمس 04:30 م"
                    )
                )
            )

            // Initial Notifications
            db.notificationDao().insertAll(
                listOf(
                    NotificationEntity(
                        id = "initial-1",
                        receiverUid = "DRV-101",
                        title = "طلب نقل جديد 🚛",
                        body = "تم إنشاء طلب نقل جديد رقم ORD-9082 من الدمام إلى جدة. سارع بقبول المهمة!",
                        status = "UNREAD",
                        timestampFormatted = "منذ 10 دقائق"
                    ),
                    NotificationEntity(
                        id = "initial-2",
                        receiverUid = "DRV-101",
                        title = "توجيه إداري مهم ⚠️",
                        body = "منشور جديد: السلامة أولاً - تفقد المركبة قبل التحرك.",
                        status = "READ",
                        timestampFormatted = "منذ ساعة"
                    )
                )
            )

            // Initial Centers
            db.centerDao().insertAll(
                listOf(
                    CenterEntity(
                        id = "CTR-275",
                        name = "مركز جدة الموحد",
                        location = "ميناء جدة الإسلامي",
                        lat = 21.4858,
                        lng = 39.1925
                    ),
                    CenterEntity(
                        id = "CTR-146",
                        name = "مركز الرياض اللوجستي",
                        location = "السلي، الرياض",
                        lat = 24.6333,
                        lng = 46.7167
                    )
                )
            )
        }
        
        /**
         * Registered on the builder in getDatabase, so its hooks fire for the one shared database.
         * Here it only seeds the tables when the database is created.
         */
        private class DatabaseCallback(
            private val context: Context
        ) : RoomDatabase.Callback() {
            /**
             * Room calls this once, when the database file is first created and its tables are
             * made, and not on later opens of an existing file. It runs inside Room's open step,
             * so any seeding has to be launched separately rather than done here through the DAOs.
             */
            override fun onCreate(db: SupportSQLiteDatabase) {
                // Keeps the base Callback behaviour before the seeding work is launched.
                super.onCreate(db)
                // Seed the freshly created database in the background
                INSTANCE?.let { database ->
                    CoroutineScope(Dispatchers.IO).launch {
                        // The inserts run on a new coroutine scope that is not tied to any
                        // lifecycle, and they finish some time after onCreate returns. Reads
                        // issued right after the first open may therefore find empty tables until
                        // these inserts complete. Each insertAll call runs in sequence, so drivers
                        // land before orders, and orders land before their milestones.
                        populateInitialData(database)
                    }
                }
            }
        }
    }
}
