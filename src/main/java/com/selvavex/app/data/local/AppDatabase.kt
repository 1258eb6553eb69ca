package com.selvavex.app.data.local

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Raising version with changed entities takes the destructive fallback path set in getDatabase.
 */
@Database(
    entities = [DriverEntity::class, TransportOrderEntity::class, OrderMilestoneEntity::class, PostEntity::class, NotificationEntity::class, CenterEntity::class, PaymentEntity::class],
    version = 4,
    exportSchema = false
)
abstract class AppDatabase : RoomDatabase() {
    abstract fun driverDao(): DriverDao
    abstract fun transportOrderDao(): TransportOrderDao
    abstract fun orderMilestoneDao(): OrderMilestoneDao
    abstract fun postDao(): PostDao
    abstract fun notificationDao(): NotificationDao
    abstract fun centerDao(): CenterDao
    abstract fun paymentDao(): PaymentDao

    companion object {
        /**
         * Volatile makes an INSTANCE written inside the synchronized block visible to threads
         * reading it outside the lock.
         */
        @Volatile
        private var INSTANCE: AppDatabase? = null

        /**
         * Returns one shared database per process; callers must not build their own Room instance
         * for the same file name.
         */
        fun getDatabase(context: Context): AppDatabase {
            return INSTANCE ?: synchronized(this) {
                val instance = Room.databaseBuilder(
                    context.applicationContext,
                    AppDatabase::class.java,
                    "masar_logistics_db"
                )
                .addCallback(DatabaseCallback(context))
                .fallbackToDestructiveMigration()
                .build()
                // Must be assigned before any DAO call opens the database, because the create
                // callback reads INSTANCE to seed it.
                INSTANCE = instance
                instance
            }
        }
        
        /**
         * Seed rows are cross-linked by hand: DRV-101 holds currentOrderId ORD-9081, that order is
         * assigned to DRV-101 with the same name, phone and plate, and its four milestones (steps
         * 1 to 4) match currentMilestoneStep = 4. Change these values together.
         */
        suspend fun populateInitialData(db: AppDatabase) {
            // Drivers
            db.driverDao().insertAll(
                listOf(
                    DriverEntity(
                        id = "DRV-101",
                        name = "أحمد القحطاني",
                        phone = "0501234567",
                        truckNumber = "أ ب ج 1234",
                        carModel = "مرسيدس أكتروس 2023",
                        userImageUrl = "img_driver_1",
                        truckImageUrl = "img_truck_1",
                        isOnline = true,
                        isVerified = false,
                        totalTrips = 42,
                        currentLat = 24.7136,
                        currentLng = 46.6753,
                        lastActiveTime = "منذ دقيقتين",
                        currentOrderId = "ORD-9081"
                    ),
                    DriverEntity(
                        id = "DRV-102",
                        name = "خالد الشهري",
                        phone = "0559876543",
                        truckNumber = "س ص ع 5678",
                        carModel = "فولفو FH16",
                        userImageUrl = "img_driver_2",
                        truckImageUrl = "img_truck_2",
                        isOnline = true,
                        isVerified = false,
                        totalTrips = 31,
                        currentLat = 21.5433,
                        currentLng = 39.1728,
                        lastActiveTime = "منذ 5 دقائق",
                        currentOrderId = null
                    ),
                    DriverEntity(
                        id = "DRV-103",
                        name = "عمر الغامدي",
                        phone = "0543219876",
                        truckNumber = "ر ط م 9012",
                        carModel = "مان TGX 2022",
                        userImageUrl = "img_driver_3",
                        truckImageUrl = "img_truck_3",
                        isOnline = false,
                        isVerified = false,
                        totalTrips = 18,
                        currentLat = 26.4207,
                        currentLng = 50.0888,
                        lastActiveTime = "منذ ساعة",
                        currentOrderId = null
                    )
                )
            )

            // Transport Orders
            db.transportOrderDao().insertAll(
                listOf(
                    TransportOrderEntity(
                        id = "ORD-9081",
                        customerName = "شركة أرامكس للحلول اللوجستية",
                        originAddress = "ميناء الجبيل التجاري",
                        destinationAddress = "المستودع المركزي - الرياض",
                        cargoDescription = "كونتينر 40 قدم - قطع غيار",
                        trackingNumber = "MSCU-884291-0",
                        estimatedPrice = 24500.0,
                        specialInstructions = "يرجى تسليم الشحنة لمسؤول المستودع أبو فهد والتأكد من أختام الحاوية.",
                        createdAt = 0L,
                        scheduledAt = null,
                        status = "IN_PROGRESS",
                        currentMilestoneStep = 4,
                        assignedDriverId = "DRV-101",
                        driverName = "أحمد القحطاني",
                        driverPhone = "0501234567",
                        driverPlateNumber = "أ ب ج 1234"
                    ),
                    TransportOrderEntity(
                        id = "ORD-9082",
                        customerName = "مصنع السيف للحديد والصناعات",
                        originAddress = "المنطقة الصناعية الثانية - الدمام",
                        destinationAddress = "مشروع نيو جده - جدة",
                        cargoDescription = "حديد تسليح وهياكل معدنية",
                        trackingNumber = "TGHU-332109-5",
                        estimatedPrice = 28000.0,
                        specialInstructions = "تثبيت الحمولة بأحزمة حماية مشددة وتجنب الطرق الوعرة.",
                        status = "OPEN",
                        currentMilestoneStep = 0,
                        assignedDriverId = null
                    ),
                    TransportOrderEntity(
                        id = "ORD-9080",
                        customerName = "أسواق العثيم المركزية",
                        originAddress = "ميناء الملك عبد العزيز - الدمام",
                        destinationAddress = "مركز التوزيع الرئيسي - القصيم",
                        cargoDescription = "مواد غذائية مبردة",
                        trackingNumber = "HLXU-990122-4",
                        estimatedPrice = 18200.0,
                        specialInstructions = "ضبط درجة حرارة التبريد على -18 درجة مئوية طوال الرحلة.",
                        createdAt = 0L,
                        scheduledAt = null,
                        status = "COMPLETED",
                        currentMilestoneStep = 7,
                        assignedDriverId = "DRV-102",
                        driverName = "خالد الشهري",
                        driverPhone = "0559876543",
                        driverPlateNumber = "س ص ع 5678"
                    )
                )
            )

            // Milestones for IN_PROGRESS order
            db.orderMilestoneDao().insertAll(
                listOf(
                    OrderMilestoneEntity(orderId = "ORD-9081", step = 1, title = "تم قبول المهمة", timestamp = "08:30 ص", lat = 27.0046, lng = 49.6603, locationName = "الجبيل"),
                    OrderMilestoneEntity(orderId = "ORD-9081", step = 2, title = "تم الوصول لمكان التحميل", timestamp = "09:15 ص", lat = 27.0100, lng = 49.6700, locationName = "ميناء الجبيل"),
                    OrderMilestoneEntity(orderId = "ORD-9081", step = 3, title = "تم تحميل الكونتينر", timestamp = "10:45 ص", lat = 27.0100, lng = 49.6700, locationName = "ميناء الجبيل"),
                    OrderMilestoneEntity(orderId = "ORD-9081", step = 4, title = "في الطريق", timestamp = "11:20 ص", lat = 25.8000, lng = 48.2000, locationName = "طريق الجبيل - الرياض السريع")
                )
            )

            // Posts
            db.postDao().insertAll(
                listOf(
                    PostEntity(
                        title = "السلامة أولاً 🛡️",
                        content = "تأكد من فحص الشاحنة والإطارات والتأكد من ضغط أجهزة المكابح قبل الانطلاق في الرحلات الطويلة.",
                        imageUrl = "img_post_inspection_1784881904797",
                        timestamp = "اليوم 08:00 ص"
                    ),
                    PostEntity(
                        title = "تحديث عمليات ميناء الجبيل 📦",
                        content = "يرجى العلم بأنه تم تسريع إجراءات استلام الحاويات في البوابة رقم 4 لجميع سائقي شركة مسار.",
                        imageUrl = "img_container_yard_1784881915231",
                        timestamp = "أمس 04:30 م"
                    )
                )
            )

            // Initial Notifications
            db.notificationDao().insertAll(
                listOf(
                    NotificationEntity(
                        id = "initial-1",
                        recipientId = "DRV-101",
                        title = "طلب نقل جديد 🚛",
                        message = "تم إنشاء طلب نقل جديد رقم ORD-9082 من الدمام إلى جدة. سارع بقبول المهمة!",
                        action = "UNREAD",
                        relativeTime = "منذ 10 دقائق"
                    ),
                    NotificationEntity(
                        id = "initial-2",
                        recipientId = "DRV-101",
                        title = "توجيه إداري مهم ⚠️",
                        message = "منشور جديد: السلامة أولاً - تفقد المركبة قبل التحرك.",
                        action = "READ",
                        relativeTime = "منذ ساعة"
                    )
                )
            )

            // Initial Centers
            db.centerDao().insertAll(
                listOf(
                    CenterEntity(
                        id = "CTR-275",
                        name = "مركز جدة الموحد",
                        description = "ميناء جدة الإسلامي",
                        latitude = 21.4858,
                        longitude = 39.1925
                    ),
                    CenterEntity(
                        id = "CTR-146",
                        name = "مركز الرياض اللوجستي",
                        description = "السلي، الرياض",
                        latitude = 24.6333,
                        longitude = 46.7167
                    )
                )
            )
        }
        
        /**
         * Holds a context but reads only INSTANCE when seeding.
         */
        private class DatabaseCallback(
            private val context: Context
        ) : RoomDatabase.Callback() {
            /**
             * Runs only when the database file is first created, not on later opens, so rows added
             * by populateInitialData appear once per install or wipe.
             */
            override fun onCreate(db: SupportSQLiteDatabase) {
                super.onCreate(db)
                // Seed the freshly created database in the background
                INSTANCE?.let { database ->
                    CoroutineScope(Dispatchers.IO).launch {
                        populateInitialData(database)
                    }
                }
            }
        }
    }
}
