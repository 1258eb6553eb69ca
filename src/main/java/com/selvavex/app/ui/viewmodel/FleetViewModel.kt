/*
 * Backs the admin and driver screens. It turns repository flows into StateFlows for the UI,
 * derives per-driver views and dashboard counts from them, and forwards user actions to
 * FleetRepository, NotificationRepository and Firebase on viewModelScope. Two inputs steer much of
 * the state: selectedDriverId picks the driver that activeDriver and driverOrders follow, and
 * setCurrentUserUid points notifications and payments at one recipient key, replacing the
 * collection for the previous key. Most action failures become Arabic text in uiStatusMessage,
 * which the UI shows and then resets with clearUiStatusMessage. Login, registration and password
 * change report through callbacks instead.
 */
package com.selvavex.app.ui.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.selvavex.app.auth.DriverAccountProvisioningService
import com.selvavex.app.data.local.AppDatabase
import com.selvavex.app.data.local.DriverEntity
import com.selvavex.app.data.local.NotificationEntity
import com.selvavex.app.data.local.OrderMilestoneEntity
import com.selvavex.app.data.local.PaymentEntity
import com.selvavex.app.data.local.PostEntity
import com.selvavex.app.data.local.TransportOrderEntity
import com.selvavex.app.data.model.OrderStatus
import com.selvavex.app.data.model.UserRole
import com.selvavex.app.data.repository.CloudinaryUploader
import com.selvavex.app.data.repository.FleetRepository
import com.selvavex.app.data.repository.NotificationRepository
import com.selvavex.app.service.NotificationHandler
import java.util.Locale
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

/**
 * The Android ViewModel machinery creates this with the Application. Every coroutine it starts
 * runs in viewModelScope, so all of them are cancelled when the ViewModel is cleared.
 */
class FleetViewModel(application: Application) : AndroidViewModel(application) {

    // المصنعات والخدمات
    internal val driverAccountProvisioningService = DriverAccountProvisioningService(application.applicationContext)
    internal val cloudinaryUploader = CloudinaryUploader()
    private val notificationHandler = NotificationHandler(application.applicationContext)

    // حالات رسائل النظام للإشعارات المسطحة في الواجهة
    internal val _uiStatusMessage = MutableStateFlow<String?>(null)
    val uiStatusMessage: StateFlow<String?> = _uiStatusMessage.asStateFlow()

    /**
     * Public, so screens can reach repository calls this class does not wrap. It shares the
     * NotificationHandler created above.
     */
    val repository = FleetRepository(notificationHandler = notificationHandler)
    private val notificationRepository = NotificationRepository(AppDatabase.getDatabase(application).notificationDao())

    // حالات إضافية
    internal val _userNotifications = MutableStateFlow<List<NotificationEntity>>(emptyList())
    val userNotifications: StateFlow<List<NotificationEntity>> = _userNotifications.asStateFlow()

    /**
     * Written only by the collection that syncPayments starts.
     */
    internal val _driverPayments = MutableStateFlow<List<PaymentEntity>>(emptyList())
    val driverPayments: StateFlow<List<PaymentEntity>> = _driverPayments.asStateFlow()

    // حالات النظام
    private val _currentRole = MutableStateFlow(UserRole.ADMIN)
    val currentRole: StateFlow<UserRole> = _currentRole.asStateFlow()

    /**
     * This is the initial selection. activeDriver stays null until allDrivers holds a driver with
     * this id.
     */
    private val _selectedDriverId = MutableStateFlow("DRV-101")
    val selectedDriverId: StateFlow<String> = _selectedDriverId.asStateFlow()

    private val _adminPageIndex = MutableStateFlow(0)
    val adminPageIndex: StateFlow<Int> = _adminPageIndex.asStateFlow()

    private val _driverPageIndex = MutableStateFlow(0)
    val driverPageIndex: StateFlow<Int> = _driverPageIndex.asStateFlow()

    private val _currentUserUid = MutableStateFlow<String?>(null)
    val currentUserUid: StateFlow<String?> = _currentUserUid.asStateFlow()

    // التدفقات (Flows) المتفاعلة
    val allDrivers: StateFlow<List<DriverEntity>> = repository.allDrivers
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    /**
     * Like every stateIn flow here, this uses WhileSubscribed(5000). The upstream keeps running 5
     * s after the last collector leaves, and .value holds the initial value until something
     * collects. That matters to methods that read .value directly.
     */
    val onlineDrivers: StateFlow<List<DriverEntity>> = repository.onlineDrivers
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    val allOrders: StateFlow<List<TransportOrderEntity>> = repository.allOrders
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    val openOrders: StateFlow<List<TransportOrderEntity>> = repository.openOrders
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    /**
     * Built from allOrders rather than from a repository flow, so it changes whenever allOrders
     * does.
     */
    val completedOrders: StateFlow<List<TransportOrderEntity>> = CompletedOrdersFlow(allOrders)
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    val allPosts: StateFlow<List<PostEntity>> = repository.allPosts
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    val allNotifications: StateFlow<List<NotificationEntity>> = repository.allNotifications
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    // وضع الدروب داون للسائق النشط
    val activeDriver: StateFlow<DriverEntity?> = combine(allDrivers, selectedDriverId) { drivers, id ->
        drivers.find { it.id == id }
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), null)

    // طلبات السائق النشط
    val driverOrders: StateFlow<List<TransportOrderEntity>> = combine(allOrders, selectedDriverId) { orders, id ->
        filterDriverOrders(orders, id)
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    // إحصائيات لوحة التحكم
    val totalDriversCount: StateFlow<Int> = allDrivers
        .map { it.size }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), 0)

    /**
     * Status is stored as a string and compared with the enum name. For statuses [OPEN, ACCEPTED,
     * IN_PROGRESS, COMPLETED], this gives open 1, in progress 2 and completed 1.
     */
    val openOrdersCount: StateFlow<Int> = allOrders
        .map { list -> list.count { it.status == OrderStatus.OPEN.name } }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), 0)

    /**
     * ACCEPTED and IN_PROGRESS are counted together as one dashboard figure.
     */
    val inProgressOrdersCount: StateFlow<Int> = allOrders
        .map { list -> list.count { it.status == OrderStatus.ACCEPTED.name || it.status == OrderStatus.IN_PROGRESS.name } }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), 0)

    val completedOrdersCount: StateFlow<Int> = allOrders
        .map { list -> list.count { it.status == OrderStatus.COMPLETED.name } }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), 0)

    /**
     * Derived from allDrivers, not from the repository's onlineDrivers flow.
     */
    val onlineDriversCount: StateFlow<Int> = OnlineDriverCountFlow(allDrivers)
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), 0)

    // وظائف تحكم مساعدة
    fun setRole(role: UserRole) {
        _currentRole.value = role
    }

    fun setCurrentUserUid(uid: String, driverId: String? = null) {
        _currentUserUid.value = uid
        // Notifications, payments and push targets are addressed by driver id (seed rows,
        // pushNotification's target, payments.driverId); an account without a driver uses its uid.
        val recipientKey = driverId ?: uid
        // The key is driverId when present, otherwise uid. With uid "u9" and driverId "D1" the key
        // is "D1"; with driverId null it is "u9". The repository, notifications and payments all
        // switch to this same key.
        repository.setCurrentUserId(recipientKey)
        syncNotifications(recipientKey)
        syncPayments(recipientKey)
        
        // ربط الـ driverId تلقائياً لو موجود
        if (driverId != null) {
            // Selection is set first, then the driver is marked online. runCatching swallows a
            // failure there, so the selection still holds.
            viewModelScope.launch {
                setSelectedDriverId(driverId)
                runCatching { markDriverOnline(this@FleetViewModel, driverId) }
            }
        }
    }

    // The collection for the previous user stops, or its payments could overwrite the new user's.
    private var paymentsSync: Job? = null

    /**
     * collect never finishes on its own. The job ends only when the next call cancels it or the
     * scope is cleared.
     */
    private fun syncPayments(uid: String) {
        paymentsSync?.cancel()
        paymentsSync = viewModelScope.launch {
            repository.getDriverPayments(uid).collect {
                _driverPayments.value = it
            }
        }
    }

    fun setSelectedDriverId(driverId: String) {
        _selectedDriverId.value = driverId
    }

    fun setAdminPage(index: Int) {
        _adminPageIndex.value = index
    }

    fun setDriverPage(index: Int) {
        _driverPageIndex.value = index
    }

    /**
     * Fire-and-forget: no result or status message comes back to the UI.
     */
    fun addDriver(name: String, phone: String, plate: String, model: String, photoRes: String, vehiclePhotoRes: String) {
        viewModelScope.launch {
            addDriverRecord(name, phone, plate, model, photoRes, vehiclePhotoRes)
        }
    }

    /**
     * email and tempPassword are passed last to addDriverRecordWithAccount, after the photo
     * arguments. This order differs from this function's own parameter order.
     */
    fun addDriverWithAccount(
        name: String,
        phone: String,
        plate: String,
        model: String,
        email: String,
        tempPassword: String,
        photoRes: String,
        vehiclePhotoRes: String
    ) {
        viewModelScope.launch {
            addDriverRecordWithAccount(name, phone, plate, model, photoRes, vehiclePhotoRes, email, tempPassword)
        }
    }

    fun clearUiStatusMessage() {
        _uiStatusMessage.value = null
    }

    fun toggleDriverSuspension(driverId: String, currentSuspended: Boolean) {
        viewModelScope.launch {
            repository.toggleDriverSuspension(driverId, currentSuspended)
        }
    }

    fun updateDriver(driver: DriverEntity) {
        viewModelScope.launch {
            repository.updateDriver(driver)
        }
    }

    /**
     * selectedDriverId is not reset here. If the deleted driver was selected, activeDriver becomes
     * null once allDrivers drops it.
     */
    fun wipeDriverRecords(driverId: String) {
        viewModelScope.launch {
            repository.deleteDriver(driverId)
        }
    }

    fun createTransportOrder(
        customerName: String,
        fromLocation: String,
        toLocation: String,
        cargoType: String,
        containerNumber: String,
        weightKg: Double,
        notes: String,
        price: Double
    ) {
        viewModelScope.launch {
            // Arguments go through in the same order as this function's parameters.
            repository.createOrder(
                customerName, fromLocation, toLocation, cargoType, containerNumber, weightKg, notes, price
            )
        }
    }

    fun acceptOrder(orderId: String) {
        // Returns silently with no message when activeDriver is null. That includes the case where
        // nothing collects activeDriver yet and it still holds its initial null.
        val driver = activeDriver.value ?: return
        viewModelScope.launch {
            runCatching { repository.acceptOrder(orderId, driver) }
                .onFailure { e -> _uiStatusMessage.value = "تعذر قبول الطلب: ${e.message}" }
        }
    }

    fun advanceOrderStage(orderId: String, nextStageStep: Int, imageUri: String? = null, batchPhotos: List<String> = emptyList(), notes: String? = null) {
        val driver = activeDriver.value
        // Without an active driver, fixed fallback coordinates and a fixed Arabic place label are
        // used instead of a location.
        val lat = driver?.lastLat ?: 24.7136
        val lng = driver?.lastLng ?: 46.6753
        // Locale.US keeps a dot as the decimal separator whatever the device locale. For example,
        // lat 24.5 and lng 46.25 give "24.5000, 46.2500".
        val locName = driver?.let { "%.4f, %.4f".format(Locale.US, it.lastLat, it.lastLng) } ?: "الموقع الحقيقي للسائق"
        
        viewModelScope.launch {
            // Calls the suspend overload, whose parameter order differs: images first, then order
            // id and step. Null notes become an empty string.
            runCatching { advanceOrderStage(imageUri, batchPhotos, orderId, nextStageStep, lat, lng, locName, notes.orEmpty()) }
                .onFailure { e -> _uiStatusMessage.value = "فشل تحديث مرحلة الشحنة: ${e.message}" }
        }
    }

    fun createPost(title: String, description: String, imageUri: String) {
        viewModelScope.launch {
            // The ViewModel itself is passed to runCreatePost, so that call can reach its members.
            runCatching { runCreatePost(this@FleetViewModel, imageUri, title, description) }
                .onFailure { e -> _uiStatusMessage.value = "فشل نشر المنشور: ${e.message}" }
        }
    }

    fun deletePost(id: String) {
        viewModelScope.launch {
            runCatching { repository.deletePost(id) }
                .onFailure { e -> _uiStatusMessage.value = "فشل حذف المنشور: ${e.message}" }
        }
    }

    fun simulateDriverLocationUpdate(driverId: String) {
        viewModelScope.launch {
            // Reads allDrivers.value. If nothing collects allDrivers, this is the initial empty
            // list, the lookup fails and nothing is written.
            val currentDriver = allDrivers.value.find { it.id == driverId } ?: return@launch
            // Math.random() is in [0, 1), so each offset lies in [-0.01, 0.01). With lat 30.0 and
            // a random value of 0.75, the new lat is 30.0 + 0.25 × 0.02 = 30.005.
            val nextLat = currentDriver.lastLat + (Math.random() - 0.5) * 0.02
            val nextLng = currentDriver.lastLng + (Math.random() - 0.5) * 0.02
            repository.updateDriverLocation(driverId, nextLat, nextLng, "الآن")
        }
    }

    fun markNotificationRead(id: String, uid: String) {
        viewModelScope.launch {
            // Both the notification id and the user's uid are passed to the repository.
            notificationRepository.markAsRead(id, uid)
        }
    }

    // The collection for the previous user stops, or its list (Room re-reads on every change to
    // the table) would overwrite the new user's.
    private var notificationsSync: Job? = null

    fun syncNotifications(uid: String) {
        notificationsSync?.cancel()
        // The Room collection begins only after notificationRepository.syncNotifications returns.
        // Its list then replaces _userNotifications on every change until cancelled.
        notificationsSync = viewModelScope.launch {
            notificationRepository.syncNotifications(uid)
            notificationRepository.getNotifications(uid).collect {
                _userNotifications.value = it
            }
        }
    }

    fun confirmPayment(paymentId: String, orderId: String, notes: String? = null) {
        viewModelScope.launch {
            // The only action here that also posts a success message.
            runCatching { repository.confirmPayment(paymentId, orderId, notes) }
                .onSuccess { _uiStatusMessage.value = "تم تأكيد استلام المبلغ بنجاح ✅" }
                .onFailure { e -> _uiStatusMessage.value = "فشل التأكيد: ${e.message}" }
        }
    }

    fun registerFcmToken(uid: String, token: String) {
        viewModelScope.launch {
            notificationRepository.registerFcmToken(uid, token)
        }
    }

    /**
     * تقديم طلب انضمام جديد للنظام
     */
    fun submitRegistrationRequest(
        name: String,
        vehicleType: String,
        phone: String,
        pass: String,
        onComplete: (Boolean) -> Unit
    ) {
        // The callback runs inside viewModelScope. Any exception from requestDriverRegistration
        // becomes false, with no message.
        viewModelScope.launch {
            val result = runCatching {
                repository.requestDriverRegistration(name, vehicleType, phone, pass)
            }
            result.onSuccess { onComplete(true) }
                .onFailure { onComplete(false) }
        }
    }

    /**
     * تسجيل دخول السائق وجلب معرف السائق الرسمي، مع التحقق من الأمان وحالة التعليق
     * The password must be that of the driver's login account (users.driverId).
     */
    fun loginWithPhone(phone: String, password: String, onResult: (Boolean, String) -> Unit) {
        viewModelScope.launch {
            runCatching {
                // Finds at most one drivers document whose phone field equals the input exactly.
                // The document id serves as the driver id returned on success.
                FirebaseFirestore.getInstance().collection("drivers")
                    .whereEqualTo("phone", phone)
                    .limit(1)
                    .get()
                    .await()
            }.onSuccess { snapshot ->
                val doc = snapshot.documents.firstOrNull()
                // Checks run in order: no document, then suspended, then password. A suspended
                // driver therefore gets "account suspended" without the password being checked.
                when {
                    doc == null -> onResult(false, "الهاتف غير مسجل أو بيانات الدخول خاطئة")
                    doc.getBoolean("suspended") == true -> onResult(false, "الحساب موقوف")
                    !driverPasswordMatches(doc.id, password) -> onResult(false, "الهاتف غير مسجل أو بيانات الدخول خاطئة")
                    else -> onResult(true, doc.id)
                }
            }.onFailure {
                // A failed query gets the same message as an unknown phone or wrong password, so
                // the caller cannot tell them apart.
                onResult(false, "الهاتف غير مسجل أو بيانات الدخول خاطئة")
            }
        }
    }

    /**
     * Signs in to the driver's login account with [password] and out again: the phone login keeps no
     * account session. A driver with no account has no password and is refused.
     */
    private suspend fun driverPasswordMatches(driverId: String, password: String): Boolean = runCatching {
        // runCatching is inline, so return false leaves driverPasswordMatches directly when no
        // users row or email exists. Any thrown error, such as a wrong password or a failed query,
        // also yields false.
        val email = FirebaseFirestore.getInstance().collection("users").whereEqualTo("driverId", driverId).limit(1)
            .get().await().documents.firstOrNull()?.getString("email") ?: return false
        FirebaseAuth.getInstance().signInWithEmailAndPassword(email, password).await()
        // Reached only when sign-in succeeds. If signInWithEmailAndPassword throws, signOut is
        // skipped.
        FirebaseAuth.getInstance().signOut()
    }.isSuccess

    /**
     * جلب محطات التقدم الزمني (Milestones)
     */
    fun getMilestonesForOrder(orderId: String): Flow<List<OrderMilestoneEntity>> {
        // Returned without stateIn, so each collector gets its own collection of the repository
        // flow.
        return repository.getMilestonesForOrder(orderId)
    }

    /**
     * تغيير كلمة المرور للسائقين بأمان
     */
    fun changePassword(newPassword: String, onResult: (Boolean, String) -> Unit) {
        viewModelScope.launch {
            runCatching {
                (FirebaseAuth.getInstance().currentUser ?: error("no signed-in user")).updatePassword(newPassword).await()
            }.onSuccess {
                onResult(true, "تم تحديث كلمة المرور بنجاح ✅")
            }.onFailure {
                // Every failure gets this same re-login message. The exception's own text is not
                // shown.
                onResult(false, "يرجى تسجيل الدخول مجدداً لإجراء هذه العملية")
            }
        }
    }
}
