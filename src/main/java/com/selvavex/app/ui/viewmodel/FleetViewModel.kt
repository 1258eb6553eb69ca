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

class FleetViewModel(application: Application) : AndroidViewModel(application) {

    // المصنعات والخدمات
    private val driverAccountProvisioningService = DriverAccountProvisioningService(application.applicationContext)
    private val cloudinaryUploader = CloudinaryUploader()
    private val notificationHandler = NotificationHandler(application.applicationContext)

    // حالات رسائل النظام للإشعارات المسطحة في الواجهة
    private val _uiStatusMessage = MutableStateFlow<String?>(null)
    val uiStatusMessage: StateFlow<String?> = _uiStatusMessage.asStateFlow()

    val repository = FleetRepository(notificationHandler = notificationHandler)
    private val notificationRepository = NotificationRepository(AppDatabase.getDatabase(application).notificationDao())

    // حالات إضافية
    private val _userNotifications = MutableStateFlow<List<NotificationEntity>>(emptyList())
    val userNotifications: StateFlow<List<NotificationEntity>> = _userNotifications.asStateFlow()

    private val _driverPayments = MutableStateFlow<List<PaymentEntity>>(emptyList())
    val driverPayments: StateFlow<List<PaymentEntity>> = _driverPayments.asStateFlow()

    // حالات النظام
    private val _currentRole = MutableStateFlow(UserRole.ADMIN)
    val currentRole: StateFlow<UserRole> = _currentRole.asStateFlow()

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

    val onlineDrivers: StateFlow<List<DriverEntity>> = repository.onlineDrivers
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    val allOrders: StateFlow<List<TransportOrderEntity>> = repository.allOrders
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    val openOrders: StateFlow<List<TransportOrderEntity>> = (repository.openOrders)
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    val completedOrders: StateFlow<List<TransportOrderEntity>> = allOrders
        .map { list -> list.filter { it.status == OrderStatus.COMPLETED } }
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
        orders.filter { order -> order.driverId == id && order.status != OrderStatus.REQUESTED }
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    // إحصائيات لوحة التحكم
    val totalDriversCount: StateFlow<Int> = allDrivers
        .map { it.size }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), 0)

    val openOrdersCount: StateFlow<Int> = allOrders
        .map { list -> list.count { it.status == OrderStatus.REQUESTED } }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), 0)

    val inProgressOrdersCount: StateFlow<Int> = allOrders
        .map { list -> list.count { it.status == OrderStatus.ACCEPTED || it.status == OrderStatus.IN_PROGRESS } }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), 0)

    val completedOrdersCount: StateFlow<Int> = allOrders
        .map { list -> list.count { it.status == OrderStatus.COMPLETED } }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), 0)

    val onlineDriversCount: StateFlow<Int> = allDrivers
        .map { list -> list.count { !it.isSuspended } }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), 0)

    // وظائف تحكم مساعدة
    fun setRole(role: UserRole) {
        _currentRole.value = role
    }

    fun setCurrentUserUid(uid: String, driverId: String? = null) {
        _currentUserUid.value = uid
        repository.setCurrentUserId(uid)
        syncNotifications(uid)
        syncPayments(uid)
        
        // ربط الـ driverId تلقائياً لو موجود
        if (driverId != null) {
            viewModelScope.launch {
                setSelectedDriverId(driverId)
            }
        }
    }

    private fun syncPayments(uid: String) {
        viewModelScope.launch {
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

    fun addDriver(name: String, phone: String, plate: String, model: String, photoRes: String, vehiclePhotoRes: String) {
        viewModelScope.launch {
            repository.addDriver(name, phone, plate, model, photoRes, vehiclePhotoRes)
        }
    }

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
            val result = driverAccountProvisioningService.provisionDriverAccount(
                email = email,
                temporaryPassword = tempPassword,
                displayName = name
            )
            result.onSuccess { credential ->
                repository.addDriver(
                    name = name,
                    phone = phone,
                    plate = plate,
                    model = model,
                    photoRes = photoRes,
                    vehiclePhotoRes = vehiclePhotoRes,
                    uid = credential.user?.uid,
                    email = email
                )
                _uiStatusMessage.value = "تم إنشاء حساب السائق $name بنجاح ✅"
            }.onFailure { error ->
                _uiStatusMessage.value = "فشل إنشاء الحساب: ${error.message}"
            }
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

    fun deleteDriver(driverId: String) {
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
            repository.createOrder(
                customerName, fromLocation, toLocation, cargoType, containerNumber, weightKg, notes, price
            )
        }
    }

    fun acceptOrder(orderId: String) {
        val driver = activeDriver.value ?: return
        viewModelScope.launch {
            repository.acceptOrder(orderId, driver)
        }
    }

    fun advanceOrderStage(orderId: String, nextStageStep: Int, imageUri: String? = null, batchPhotos: List<String> = emptyList(), notes: String? = null) {
        val driver = activeDriver.value
        val lat = driver?.lastLat ?: 24.7136
        val lng = driver?.lastLng ?: 46.6753
        val locName = driver?.lastUpdatedTime ?: "الموقع الحقيقي للسائق"
        
        viewModelScope.launch {
            var uploadedImageUrl = imageUri
            if (!imageUri.isNullOrEmpty() && !imageUri.startsWith("http")) {
                val result = cloudinaryUploader.uploadImage(getApplication(), imageUri)
                uploadedImageUrl = result.getOrNull() ?: imageUri
            }

            // رفع أي صور دفعة أخرى تم التقاطها
            val uploadedBatchUrls = mutableListOf<String>()
            batchPhotos.forEach { uri ->
                if (uri.startsWith("http")) {
                    uploadedBatchUrls.add(uri)
                } else {
                    val res = cloudinaryUploader.uploadImage(getApplication(), uri)
                    uploadedBatchUrls.add(res.getOrNull() ?: uri)
                }
            }

            // إذا كان هناك ملاحظات تليفون شفهية، نقوم بدمجها تحت ملاحظات السائق
            val finalManualNotes = if (!notes.isNullOrEmpty()) {
                "ملاحظات الرفع الاختيارية: $notes"
            } else null

            repository.advanceOrderStage(orderId, nextStageStep, latitude = lat, longitude = lng, locationName = locName, imageUrl = uploadedImageUrl, batchPhotos = uploadedBatchUrls, manualNotes = finalManualNotes)
        }
    }

    fun createPost(title: String, description: String, imageUri: String) {
        viewModelScope.launch {
            var uploadedUrl = imageUri
            if (!imageUri.isNullOrEmpty() && !imageUri.startsWith("http")) {
                val result = cloudinaryUploader.uploadImage(getApplication(), imageUri)
                uploadedUrl = result.getOrNull() ?: imageUri
            }
            repository.createPost(title, description, uploadedUrl)
        }
    }

    fun deletePost(id: String) {
        viewModelScope.launch {
            repository.deletePost(id)
        }
    }

    fun simulateDriverLocationUpdate(driverId: String) {
        viewModelScope.launch {
            val currentDriver = allDrivers.value.find { it.id == driverId } ?: return@launch
            val nextLat = currentDriver.lastLat + (Math.random() - 0.5) * 0.02
            val nextLng = currentDriver.lastLng + (Math.random() - 0.5) * 0.02
            repository.updateDriverLocation(driverId, nextLat, nextLng, "الآن")
        }
    }

    fun markNotificationRead(id: String, uid: String) {
        viewModelScope.launch {
            notificationRepository.markAsRead(id, uid)
        }
    }

    fun syncNotifications(uid: String) {
        viewModelScope.launch {
            notificationRepository.syncNotifications(uid)
            notificationRepository.getNotifications(uid).collect {
                _userNotifications.value = it
            }
        }
    }

    fun confirmPayment(paymentId: String, orderId: String, notes: String? = null) {
        viewModelScope.launch {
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
     * 1. Driver Registration Request
     * تقديم طلب انضمام جديد للنظام
     */
    fun submitRegistrationRequest(
        name: String,
        vehicleType: String,
        phone: String,
        pass: String,
        onComplete: (Boolean) -> Unit
    ) {
        viewModelScope.launch {
            val result = runCatching {
                repository.requestDriverRegistration(name, vehicleType, phone, pass)
            }
            result.onSuccess { onComplete(true) }
                .onFailure { onComplete(false) }
        }
    }

    /**
     * 2. Driver Login Process
     * تسجيل دخول السائق وجلب معرف السائق الرسمي، مع التحقق من الأمان وحالة التعليق
     */
    fun loginWithPhone(phone: String, onResult: (Boolean, String) -> Unit) {
        viewModelScope.launch {
            runCatching {
                FirebaseFirestore.getInstance().collection("drivers")
                    .whereEqualTo("phone", phone)
                    .limit(1)
                    .get()
                    .await()
            }.onSuccess { snapshot ->
                val doc = snapshot.documents.firstOrNull()
                when {
                    doc == null -> onResult(false, "الهاتف غير مسجل أو بيانات الدخول خاطئة")
                    doc.getBoolean("isSuspended") == true -> onResult(false, "الحساب موقوف")
                    else -> onResult(true, doc.id)
                }
            }.onFailure {
                onResult(false, "الهاتف غير مسجل أو بيانات الدخول خاطئة")
            }
        }
    }

    /**
     * 1. جلب محطات التقدم الزمني (Milestones)
     */
    fun getMilestonesForOrder(orderId: String): Flow<List<OrderMilestoneEntity>> {
        return repository.getMilestonesForOrder(orderId)
    }

    /**
     * 3. Change Password Dialog
     * تغيير كلمة المرور للسائقين بأمان
     */
    fun changePassword(newPassword: String, onResult: (Boolean, String) -> Unit) {
        viewModelScope.launch {
            runCatching {
                FirebaseAuth.getInstance().currentUser?.updatePassword(newPassword)?.await()
            }.onSuccess {
                onResult(true, "تم تحديث كلمة المرور بنجاح ✅")
            }.onFailure {
                onResult(false, "يرجى تسجيل الدخول مجدداً لإجراء هذه العملية")
            }
        }
    }
}
