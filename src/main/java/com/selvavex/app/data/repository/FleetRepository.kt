/*
 * Connects the app to Cloud Firestore for a transport fleet: it exposes live lists of centers,
 * drivers, orders, posts, notifications, payments and milestones as Flows, and writes the admin
 * and driver actions that change them. Each Flow opens its own snapshot listener when collected
 * and removes it when the collector stops. Order documents pass through mapDocToOrder so that
 * loosely typed fields arrive normalized. Write methods await each Firestore task in turn, and
 * most end in pushNotification, which stores a notification record and adds a signal to
 * pending_notifications. The listener started in init reads those signals on every running copy
 * and shows them locally, so setCurrentUserId must be called before any signal can be shown.
 */
package com.selvavex.app.data.repository

import android.util.Log
import com.google.firebase.firestore.DocumentChange
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query
import com.selvavex.app.data.local.CenterEntity
import com.selvavex.app.data.local.DriverEntity
import com.selvavex.app.data.local.NotificationEntity
import com.selvavex.app.data.local.OrderMilestoneEntity
import com.selvavex.app.data.local.PaymentEntity
import com.selvavex.app.data.local.PostEntity
import com.selvavex.app.data.local.TransportOrderEntity
import com.selvavex.app.data.model.ShippingStage
import com.selvavex.app.service.NotificationHandler
import java.security.SecureRandom
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Collections
import java.util.Date
import java.util.Locale
import java.util.UUID
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.tasks.await

/**
 * When notificationHandler is null, every showNotification call below is skipped through the safe
 * call, while Firestore records and signals are still written.
 */
class FleetRepository(
    private val firestore: FirebaseFirestore = FirebaseFirestore.getInstance(),
    private val notificationHandler: NotificationHandler? = null
) {

    /**
     * Stays null until setCurrentUserId is called. The signal listener ignores every signal while
     * it is null, and pushNotification sends "SYSTEM" as the sender in that case.
     */
    private var currentUserId: String? = null
    /**
     * Shared by every collector of allOrders, so an order id recorded by one collector is never
     * announced by another. Ids are only ever added, never removed.
     */
    private val processedOrderIds = Collections.synchronizedSet(mutableSetOf<String>())
    /**
     * Ids of pending_notifications documents already shown, so one signal produces at most one
     * local notification.
     */
    private val processedPushSignalIds = Collections.synchronizedSet(mutableSetOf<String>())

    /**
     * Runs once per repository instance, so the 60-second cutoff below is fixed at construction
     * time.
     */
    init {
        // Listen to incoming Global Push Signals from OTHERS in real time within the app
        listenForGlobalPushSignals()
    }

    fun setCurrentUserId(uid: String?) {
        currentUserId = uid
    }

    /**
     * The cutoff is computed once and never moves. For example, a repository built at 1,000,000 ms
     * queries timestamp > 940,000. Every later signal passes that filter, and signals from the
     * minute before start arrive in the first snapshot as ADDED.
     */
    private fun listenForGlobalPushSignals() {
        // Look for signals pushed in the past 60 seconds; targeting is checked per signal below
        val cutoffTime = System.currentTimeMillis() - 60000
        // The listener registration is not stored, so nothing here removes it.
        firestore.collection("pending_notifications")
            .whereGreaterThan("timestamp", cutoffTime)
            .addSnapshotListener { snapshot, error ->
                if (error != null) {
                    println("FleetRepository: GlobalPushSignal error: ${error.message}")
                    return@addSnapshotListener
                }
                if (snapshot != null) {
                    for (change in snapshot.documentChanges) {
                        // Only newly reported documents count. A signal that arrives while
                        // currentUserId is null fails the check below, is not recorded, and is not
                        // offered again as ADDED.
                        if (change.type == DocumentChange.Type.ADDED) {
                            val data = change.document.data
                            val docId = change.document.id
                            
                            val senderUid = data["senderUid"] as? String
                            // A signal without a targetUid is treated as a broadcast. This matches
                            // the "BROADCAST" value that pushNotification writes when no driver is
                            // targeted.
                            val targetUidInSignal = data["targetUid"] as? String ?: "BROADCAST"
                            
                            // Is this signal for us, and did we not send it ourselves?
                            if (!processedPushSignalIds.contains(docId) &&
                                currentUserId != null &&
                                senderUid != currentUserId &&
                                (targetUidInSignal == "BROADCAST" || targetUidInSignal == currentUserId)
                            ) {
                                // Missing title or body fields become empty strings rather than
                                // skipping the notification.
                                val title = data["title"] as? String ?: ""
                                val body = data["body"] as? String ?: ""
                                
                                // Show the push notification locally
                                notificationHandler?.showNotification(
                                    title,
                                    body,
                                    "general_notifications"
                                )
                                // Recorded only after the notification is shown, and only when
                                // every targeting check passed.
                                processedPushSignalIds.add(docId)
                            }
                        }
                    }
                }
            }
    }

    // -----------------------------------------------------------------
    // SHARED READ-ONLY FLOWS (Live Synchronization across all users)
    // -----------------------------------------------------------------

    val allCenters: Flow<List<CenterEntity>> = callbackFlow {
        // Each collector gets its own listener. trySend is used because the snapshot callback
        // cannot suspend. Errors are logged and the flow stays open, waiting for the next
        // snapshot.
        val subscription = firestore.collection("centers")
            .addSnapshotListener { snapshot, error ->
                if (error != null) {
                    println("FleetRepository: allCenters error: ${error.message}")
                    return@addSnapshotListener
                }
                if (snapshot != null) {
                    val list = snapshot.toObjects(CenterEntity::class.java)
                    trySend(list)
                }
            }
        awaitClose { subscription.remove() }
    }

    val allDrivers: Flow<List<DriverEntity>> = callbackFlow {
        val subscription = firestore.collection("drivers")
            .addSnapshotListener { snapshot, error ->
                if (error != null) {
                    println("FleetRepository: allDrivers error: ${error.message}")
                    return@addSnapshotListener
                }
                if (snapshot != null) {
                    val list = snapshot.toObjects(DriverEntity::class.java)
                    trySend(list)
                }
            }
        awaitClose { subscription.remove() }
    }

    /**
     * Lists only drivers whose online field is true. updateDriverLocation sets that field to true,
     * and updateDriverStatus sets it either way.
     */
    val onlineDrivers: Flow<List<DriverEntity>> = callbackFlow {
        val subscription = firestore.collection("drivers")
            .whereEqualTo("online", true)
            .addSnapshotListener { snapshot, error ->
                if (error != null) {
                    println("FleetRepository: onlineDrivers error: ${error.message}")
                    return@addSnapshotListener
                }
                if (snapshot != null) {
                    val list = snapshot.toObjects(DriverEntity::class.java)
                    trySend(list)
                }
            }
        awaitClose { subscription.remove() }
    }

    /**
     * isInitialLoad belongs to this collector, while processedOrderIds is shared across
     * collectors. The orderBy on createdAtTimestamp leaves out order documents that lack that
     * field.
     */
    val allOrders: Flow<List<TransportOrderEntity>> = callbackFlow {
        var isInitialLoad = true
        val subscription = firestore.collection("orders")
            .orderBy("createdAtTimestamp", Query.Direction.DESCENDING)
            .addSnapshotListener { snapshot, error ->
                if (error != null) {
                    println("FleetRepository: allOrders error: ${error.message}")
                    return@addSnapshotListener
                }
                if (snapshot != null) {
                    // Check for new shipments in real time
                    for (dc in snapshot.documentChanges) {
                        // The first snapshot reports every existing order as ADDED. Those are
                        // recorded without a notification, so only orders that appear later can
                        // trigger one.
                        if (dc.type == DocumentChange.Type.ADDED) {
                            val order = dc.document.toObject(TransportOrderEntity::class.java)
                            // Notify for new shipments added after the initial snapshot
                            if (!isInitialLoad && !processedOrderIds.contains(dc.document.id)) {
                                // Only status is checked here, read through plain object mapping.
                                // A new order with any other status is recorded but not announced.
                                if (order.status == "OPEN") {
                                    notificationHandler?.showNotification(
                                        "طلب نقل جديد 📦",
                                        "من: ${order.fromLocation} إلى: ${order.toLocation}",
                                        "shipment_notifications",
                                        dc.document.id
                                    )
                                }
                                processedOrderIds.add(dc.document.id)
                            } else if (isInitialLoad) {
                                processedOrderIds.add(dc.document.id)
                            }
                        }
                    }
                    // After the first iteration, mark initial loading as complete
                    if (isInitialLoad) {
                        // Cleared after the first non-null snapshot, even if that snapshot was
                        // empty.
                        isInitialLoad = false
                    }

                    // Built from all current documents, not just the changes, so each emission is
                    // the full list, newest createdAtTimestamp first.
                    val list = snapshot.documents.mapNotNull { doc ->
                        mapDocToOrder(doc)
                    }
                    trySend(list)
                }
            }
        awaitClose { subscription.remove() }
    }

    val openOrders: Flow<List<TransportOrderEntity>> = callbackFlow {
        // Has no error branch. On a listener error the snapshot is null and nothing is sent.
        val subscription = firestore.collection("orders")
            .whereEqualTo("status", "OPEN")
            .addSnapshotListener { snapshot, error ->
                if (snapshot != null) {
                    val list = snapshot.documents.mapNotNull { doc ->
                        mapDocToOrder(doc)
                    }
                    trySend(list)
                }
            }
        awaitClose { subscription.remove() }
    }

    val allPosts: Flow<List<PostEntity>> = callbackFlow {
        val subscription = firestore.collection("posts")
            .addSnapshotListener { snapshot, error ->
                if (error != null) {
                    println("FleetRepository: allPosts error: ${error.message}")
                    return@addSnapshotListener
                }
                if (snapshot != null) {
                    // Documents that map to null are dropped. The Firestore document id replaces
                    // whatever id the stored object carried.
                    val list = snapshot.documents.mapNotNull { doc ->
                        doc.toObject(PostEntity::class.java)?.copy(id = doc.id)
                    }
                    trySend(list)
                }
            }
        awaitClose { subscription.remove() }
    }

    val allNotifications: Flow<List<NotificationEntity>> = callbackFlow {
        // Lists every notification record regardless of receiverUid. Errors are ignored because
        // only a non-null snapshot is used.
        val subscription = firestore.collection("notifications")
            .orderBy("timestamp", Query.Direction.DESCENDING)
            .addSnapshotListener { snapshot, _ ->
                if (snapshot != null) {
                    val list = snapshot.toObjects(NotificationEntity::class.java)
                    trySend(list)
                }
            }
        awaitClose { subscription.remove() }
    }

    // Helper to map Firestore Doc to Entity locally
    private fun mapDocToOrder(doc: DocumentSnapshot): TransportOrderEntity? {
        // toObject gives the base entity. The fields below are then read by hand and override it,
        // each with a fixed default when absent or of another type.
        val order = doc.toObject(TransportOrderEntity::class.java) ?: return null
        // Read containerNumber manually; it may be stored as a String or as a number
        val rawContainer = doc.get("containerNumber")
        // Examples: Double 12345.0 gives "12345" (any fraction is dropped by toLong), Long 12345
        // gives "12345", and a missing field gives "".
        val parsedContainer = when (rawContainer) {
            is String -> rawContainer
            is Double -> rawContainer.toLong().toString()
            is Long -> rawContainer.toString()
            else -> ""
        }
        val rawPrice = doc.get("price")
        // Examples: Long 250 gives 250.0, String "250.5" gives 250.5, String "abc" or a missing
        // field gives 0.0.
        val parsedPrice = when (rawPrice) {
            is Double -> rawPrice
            is Long -> rawPrice.toDouble()
            is String -> rawPrice.toDoubleOrNull() ?: 0.0
            else -> 0.0
        }
        // Defaults: a missing status reads as OPEN, a missing stage as 0, and a missing
        // paymentStatus as PENDING. The isLoadingConfirmed and isUnloadingConfirmed values come
        // from fields named without the "is" prefix.
        return order.copy(
            id = doc.id,
            containerNumber = parsedContainer,
            status = doc.getString("status") ?: "OPEN",
            currentStageStep = doc.getLong("currentStageStep")?.toInt() ?: 0,
            price = parsedPrice,
            paymentStatus = doc.getString("paymentStatus") ?: "PENDING",
            paymentRefId = doc.getString("paymentRefId"),
            centerId = doc.getString("centerId"),
            originCenterId = doc.getString("originCenterId"),
            destinationCenterId = doc.getString("destinationCenterId"),
            loadingPhotos = (doc.get("loadingPhotos") as? List<*>)?.map { it.toString() } ?: emptyList(),
            unloadingPhotos = (doc.get("unloadingPhotos") as? List<*>)?.map { it.toString() } ?: emptyList(),
            loadingNotes = doc.getString("loadingNotes"),
            unloadingNotes = doc.getString("unloadingNotes"),
            isLoadingConfirmed = doc.getBoolean("loadingConfirmed") ?: false,
            isUnloadingConfirmed = doc.getBoolean("unloadingConfirmed") ?: false
        )
    }

    // -----------------------------------------------------------------
    // PAYMENTS AND WALLET MONITORING FOR DRIVERS
    // -----------------------------------------------------------------
    fun getDriverPayments(uid: String): Flow<List<PaymentEntity>> = callbackFlow {
        // Sorting happens on the client after each snapshot, because the query only filters by
        // driverId.
        val listener = firestore.collection("payments")
            .whereEqualTo("driverId", uid)
            .addSnapshotListener { snapshot, error ->
                if (error != null) {
                    Log.e("FleetRepository", "Payment sync error: ${error.message}")
                    return@addSnapshotListener
                }
                if (snapshot != null) {
                    val list = snapshot.documents.mapNotNull { doc ->
                        val entity = doc.toObject(PaymentEntity::class.java) ?: return@mapNotNull null
                        // Robust mapping for Double vs Long
                        val rawAmount = doc.get("amount")
                        // Normalizes amount the same way mapDocToOrder normalizes price: a number
                        // or numeric text becomes a Double, and anything else becomes 0.0.
                        val parsedAmount = when (rawAmount) {
                            is Double -> rawAmount
                            is Long -> rawAmount.toDouble()
                            is String -> rawAmount.toDoubleOrNull() ?: 0.0
                            else -> 0.0
                        }
                        val rawTime = doc.get("createdAtTimestamp")
                        // A payment with no numeric timestamp gets the current time on every
                        // snapshot, so it sorts to the top of the list.
                        val parsedTime = when (rawTime) {
                            is Long -> rawTime
                            is Double -> rawTime.toLong()
                            else -> System.currentTimeMillis()
                        }
                        entity.copy(
                            id = doc.id,
                            amount = parsedAmount,
                            createdAtTimestamp = parsedTime
                        )
                    }
                    trySend(list.sortedByDescending { it.createdAtTimestamp })
                }
            }
        awaitClose { listener.remove() }
    }

    /**
     * The two updates are separate and awaited in order. If the payment update throws, for example
     * because the document does not exist, the order is left untouched and no notification is
     * sent.
     */
    suspend fun confirmPayment(paymentId: String, orderId: String, notes: String?) {
        val time = System.currentTimeMillis()
        // Formatted with the device's locale and time zone, next to the raw millisecond value that
        // is stored too.
        val timeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date(time))
        
        // 1. Update payment document
        val paymentUpdate = mapOf<String, Any>(
            "status" to "CONFIRMED",
            "confirmedAtTimestamp" to time,
            "confirmedAtFormatted" to timeFormat,
            "driverNotes" to (notes ?: "")
        )
        firestore.collection("payments").document(paymentId).update(paymentUpdate).await()
        
        // 2. Update transport order's paymentStatus
        firestore.collection("orders").document(orderId).update("paymentStatus", "CONFIRMED").await()
        
        // Sent with no target, so it is a broadcast to every signed-in copy except the sender.
        pushNotification("تم تأكيد استلام الدفعة ✅", "قام السائق بتأكيد استلام المبلغ بنجاح للطلب $orderId")
    }

    // -----------------------------------------------------------------
    // DRIVER AND ORDER FLOWS
    // -----------------------------------------------------------------
    fun getOrdersForDriver(driverId: String): Flow<List<TransportOrderEntity>> = callbackFlow {
        // Errors are ignored; each non-null snapshot is mapped through mapDocToOrder like the
        // other order flows.
        val subscription = firestore.collection("orders")
            .whereEqualTo("assignedDriverId", driverId)
            .addSnapshotListener { snapshot, _ ->
                if (snapshot != null) {
                    val list = snapshot.documents.mapNotNull { doc ->
                        mapDocToOrder(doc)
                    }
                    trySend(list)
                }
            }
        awaitClose { subscription.remove() }
    }

    fun getMilestonesForOrder(orderId: String): Flow<List<OrderMilestoneEntity>> = callbackFlow {
        val subscription = firestore.collection("milestones")
            .whereEqualTo("orderId", orderId)
            .addSnapshotListener { snapshot, _ ->
                if (snapshot != null) {
                    // Ordering is applied on the client with MilestonesByStageStep after each
                    // snapshot, since the query only filters by orderId.
                    val list = snapshot.toObjects(OrderMilestoneEntity::class.java).sortedWith(MilestonesByStageStep)
                    trySend(list)
                }
            }
        awaitClose { subscription.remove() }
    }

    // -----------------------------------------------------------------
    // DRIVER MANAGEMENT (Admin Control)
    // -----------------------------------------------------------------
    suspend fun addDriver(driver: DriverEntity) {
        // set with the driver's id creates or fully overwrites that driver document before the
        // broadcast is sent.
        firestore.collection("drivers").document(driver.id).set(driver).await()
        pushNotification(
            title = "سائق جديد \uD83D\uDC68\u2708\uFE0F",
            message = "تم تسجيل السائق ${driver.name} في الأسطول."
        )
    }

    suspend fun updateDriver(driver: DriverEntity) {
        // set replaces the whole document, so fields written elsewhere, such as lastLat, online or
        // currentTaskId, take the values held in the passed entity.
        firestore.collection("drivers").document(driver.id).set(driver).await()
    }

    suspend fun deleteDriver(id: String) {
        firestore.collection("drivers").document(id).delete().await()
    }

    suspend fun toggleDriverSuspension(id: String, currentSuspended: Boolean) {
        // Writes the negation of the caller's value without reading the stored one. For example,
        // currentSuspended = false writes true.
        firestore.collection("drivers").document(id).update("suspended", !currentSuspended).await()
    }

    // -----------------------------------------------------------------
    // ORDER MANAGEMENT (Admin Workflows)
    // -----------------------------------------------------------------
    suspend fun createOrder(
        customerName: String,
        fromLocation: String,
        toLocation: String,
        cargoType: String,
        containerNumber: String,
        weightKg: Double,
        notes: String?,
        price: Double
    ): String {
        // Picks a free id such as "ORD-4821" from 9000 possible numbers. The call throws once all
        // of them are taken.
        val newOrderId = unusedId("orders", "ORD-", 1000..9999)
        // Both the formatted text and the millisecond value come from the device clock; allOrders
        // sorts by the millisecond value.
        val formattedTime = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date())
        val nowTimestamp = System.currentTimeMillis()

        val newOrder = TransportOrderEntity(
            id = newOrderId,
            customerName = customerName,
            fromLocation = fromLocation,
            toLocation = toLocation,
            cargoType = cargoType,
            containerNumber = containerNumber,
            weightKg = weightKg,
            notes = notes ?: "",
            createdAtTimestamp = nowTimestamp,
            createdAtFormatted = formattedTime,
            status = "OPEN",
            currentStageStep = 0,
            price = price
        )

        // An allOrders collector may see this document as ADDED with status OPEN before the second
        // write, and announce it then.
        firestore.collection("orders").document(newOrderId).set(newOrder).await()
        // containerNumber and price are @Exclude'd from the object mapping (mapDocToOrder reads them
        // by hand, as text or number), so they are written here.
        firestore.collection("orders").document(newOrderId)
            .update(mapOf<String, Any>("containerNumber" to containerNumber, "price" to price)).await()

        // Broadcast a push notification to drivers
        pushNotification(
            title = "طلب نقل جديد 📦 ($newOrderId)",
            message = "من: $fromLocation إلى: $toLocation ($cargoType)"
        )
        // The generated id is returned so the caller can refer to the new order.
        return newOrderId
    }

    // Called by a Driver to accept an order
    suspend fun acceptOrder(orderId: String, driver: DriverEntity) {
        // Uses a 12-hour clock with an AM/PM marker and no date, the same format as the other
        // milestone timestamps.
        val formattedTime = SimpleDateFormat("hh:mm a", Locale.getDefault()).format(Date())

        val orderUpdates = mapOf(
            "status" to "ACCEPTED",
            "currentStageStep" to ShippingStage.ACCEPTED.stepIndex,
            "assignedDriverId" to driver.id,
            "assignedDriverName" to driver.name,
            "assignedDriverPhone" to driver.phone,
            "assignedDriverPlate" to driver.vehiclePlate
        )
        // If check fails it throws IllegalStateException inside the transaction. await rethrows
        // it, so the driver link, the milestone and the notification below are skipped.
        val orderRef = firestore.collection("orders").document(orderId)
        // One transaction reads and writes the order: only an order still OPEN is taken, so a second
        // driver's acceptance cannot replace the first one's.
        firestore.runTransaction { transaction ->
            check(transaction.get(orderRef).getString("status") == "OPEN") { "الطلب لم يعد متاحاً للقبول" }
            // Only the listed fields change; other order fields, such as price and photos, are
            // left as they are.
            transaction.update(orderRef, orderUpdates)
        }.await()

        // Link the order to the driver
        firestore.collection("drivers").document(driver.id).update("currentTaskId", orderId).await()

        // Add first tracking Milestone
        val milestone = OrderMilestoneEntity(
            orderId = orderId,
            stageStepIndex = ShippingStage.ACCEPTED.stepIndex,
            stageTitle = ShippingStage.ACCEPTED.titleAr,
            timestampFormatted = formattedTime,
            driverLat = driver.lastLat,
            driverLng = driver.lastLng,
            locationName = "%.4f, %.4f".format(Locale.US, driver.lastLat, driver.lastLng)
        )
        // add gives the milestone an automatic document id. Its locationName is the driver's last
        // position with four decimals and a dot separator, for example 24.713555 becomes
        // "24.7136".
        firestore.collection("milestones").add(milestone).await()

        // Push alert
        pushNotification(
            title = "تم قبول الطلب ✅ ($orderId)",
            message = "قام السائق ${driver.name} بقبول المهمة وهو في طريقه لتنفيذها."
        )
    }

    // Called by a Driver (or admin panel) to move the shipment into the next stage
    suspend fun advanceOrderStage(
        orderId: String,
        nextStageStep: Int,
        driverLat: Double,
        driverLng: Double,
        locationName: String,
        imageUri: String? = null,
        batchPhotos: List<String> = emptyList(),
        notes: String? = null
    ) {
        // A step that matches no ShippingStage returns silently with nothing written. No check is
        // made that the step follows the order's current one.
        val stage = ShippingStage.entries.firstOrNull { it.stepIndex == nextStageStep } ?: return
        // Only the FINISHED step sets COMPLETED; every other known step, including earlier ones,
        // sets IN_PROGRESS.
        val newStatus = if (nextStageStep == ShippingStage.FINISHED.stepIndex) "COMPLETED" else "IN_PROGRESS"
        val formattedTime = SimpleDateFormat("hh:mm a", Locale.getDefault()).format(Date())

        val updates = mutableMapOf<String, Any>(
            "currentStageStep" to nextStageStep,
            "status" to newStatus
        )

        // Store batch photos and notes when advancing to step 3 (loading) or step 6 (unloading)
        if (nextStageStep == ShippingStage.CONTAINER_LOADED.stepIndex && batchPhotos.isNotEmpty()) {
            // Photos and notes are stored only when photos were given. Notes sent without photos,
            // or at any other step, are dropped.
            updates["loadingPhotos"] = batchPhotos
            updates["loadingNotes"] = notes ?: ""
        } else if (nextStageStep == ShippingStage.CARGO_DELIVERED.stepIndex && batchPhotos.isNotEmpty()) {
            updates["unloadingPhotos"] = batchPhotos
            updates["unloadingNotes"] = notes ?: ""
        }

        // 1. Update Order Status
        firestore.collection("orders").document(orderId).update(updates).await()

        // 2. Add Milestone
        val milestone = OrderMilestoneEntity(
            orderId = orderId,
            stageStepIndex = nextStageStep,
            stageTitle = stage.titleAr,
            timestampFormatted = formattedTime,
            driverLat = driverLat,
            driverLng = driverLng,
            locationName = locationName,
            imageUri = imageUri
        )
        // Each call adds a new milestone, so repeating a step adds a second record for it.
        firestore.collection("milestones").add(milestone).await()

        // 3. If Completed, increment the driver completed tasks count
        if (nextStageStep == ShippingStage.FINISHED.stepIndex) {
            // Re-reads the order to find its assigned driver. An order with no assigned driver
            // completes without any counter change.
            val orderDoc = firestore.collection("orders").document(orderId).get().await()
            val driverId = orderDoc.getString("assignedDriverId")
            if (driverId != null) {
                // FieldValue.increment is applied on the server, so concurrent completions each
                // add one.
                firestore.collection("drivers").document(driverId).update(
                    "completedTasksCount", FieldValue.increment(1L)
                ).await()
            }
        }

        // A broadcast that reports the new stage title whether the order finished or not.
        pushNotification(
            title = "تحديث حالة الشحنة 🚛 ($orderId)",
            message = "وصلت الشحنة إلى مرحلة: ${stage.titleAr}"
        )
    }

    // -----------------------------------------------------------------
    // POST MANAGEMENT
    // -----------------------------------------------------------------
    suspend fun createPost(title: String, description: String, imageUri: String) {
        // Stores only a fixed prefix plus the hour and minute, not a date.
        val formattedTime = SimpleDateFormat("hh:mm a", Locale.getDefault()).format(Date())
        val newPost = PostEntity(
            title = title,
            description = description,
            imageResOrUri = imageUri,
            createdAtFormatted = "اليوم $formattedTime"
        )
        // add gives the post an automatic id, which allPosts later copies into the entity.
        firestore.collection("posts").add(newPost).await()

        pushNotification(title = "منشور إداري جديد 📣", message = title)
    }

    suspend fun createPostWithUploadedMedia(title: String, description: String, mediaUrl: String) {
        // The uploaded media URL is stored in the same imageResOrUri field as any other image.
        createPost(title, description, mediaUrl)
    }

    // -----------------------------------------------------------------
    // DRIVER REGISTRATION APPROVAL FLOW
    // -----------------------------------------------------------------
    suspend fun requestDriverRegistration(name: String, vehicleType: String, phone: String, password: String) {
        // Free ids come from the registrations collection, in the form "REG-" plus four digits.
        val newId = unusedId("driver_registrations", "REG-", 1000..9999)
        val nowTimestamp = System.currentTimeMillis()
        val formattedTime = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date())
        // The collection is shared, so only a salted hash of the chosen password is stored
        // (PBKDF2WithHmacSHA256, 120000 rounds, 256 bits), never the password itself.
        val salt = ByteArray(16).also { SecureRandom().nextBytes(it) }
        // To verify a password later, decode the Base64 salt and rerun PBKDF2WithHmacSHA256 with
        // the same 120000 iterations and 256-bit length, then compare the result with the stored
        // hash.
        val passwordHash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
            .generateSecret(PBEKeySpec(password.toCharArray(), salt, 120000, 256)).encoded

        val registrationData = mapOf(
            "id" to newId,
            "fullName" to name,
            "vehicleType" to vehicleType,
            "phone" to phone,
            "selectedPasswordHash" to Base64.getEncoder().encodeToString(passwordHash),
            "selectedPasswordSalt" to Base64.getEncoder().encodeToString(salt),
            "status" to "PENDING",
            "createdAtTimestamp" to nowTimestamp,
            "createdAtFormatted" to formattedTime
        )

        // Stored as a plain map with status PENDING, so the approval side reads these exact field
        // names.
        firestore.collection("driver_registrations").document(newId).set(registrationData).await()

        pushNotification(
            title = "طلب انضمام جديد 🆕",
            message = "قام $name بتقديم طلب انضمام للأسطول."
        )
    }

    suspend fun deletePost(id: String) {
        try {
            // The stack trace is printed and the exception is rethrown, so callers still see the
            // failure.
            firestore.collection("posts").document(id).delete().await()
        } catch (e: Exception) {
            e.printStackTrace()
            throw e
        }
    }

    // Helper: push real-time location for driver map tracer
    suspend fun updateDriverLocation(driverId: String, lat: Double, lng: Double, timeText: String?) {
        // Any location update also marks the driver online. A null timeText writes null into
        // lastUpdatedTime.
        val updates = mapOf(
            "lastLat" to lat,
            "lastLng" to lng,
            "lastUpdatedTime" to timeText,
            "online" to true
        )
        firestore.collection("drivers").document(driverId).update(updates).await()
    }

    suspend fun updateDriverStatus(driverId: String, online: Boolean) {
        // Changes only the online flag, leaving the last known position in place.
        firestore.collection("drivers").document(driverId).update("online", online).await()
    }

    // -----------------------------------------------------------------
    // IN-DRIVER NOTIFICATION HELPER
    // -----------------------------------------------------------------
    suspend fun pushNotification(title: String, message: String, targetDriverId: String? = null) {
        // Two writes in order: the stored record for allNotifications, then the signal for live
        // devices. If the first write fails, no signal is sent.
        val time = SimpleDateFormat("hh:mm a", Locale.getDefault()).format(Date())
        // 1. Store the notification record
        val notification = NotificationEntity(
            id = UUID.randomUUID().toString(),
            receiverUid = targetDriverId ?: "",
            title = title,
            body = message,
            status = "UNREAD",
            timestampFormatted = time
        )
        // For a broadcast, receiverUid is "", while the signal below uses "BROADCAST".
        firestore.collection("notifications").document(notification.id).set(notification).await()

        // 2. Write push-notification signal in Firestore (to trigger client-side listeners in other active apps!)
        val pushSignal = mapOf(
            "title" to title,
            "body" to message,
            "senderUid" to (currentUserId ?: "SYSTEM"),
            "targetUid" to (targetDriverId ?: "BROADCAST"),
            "timestamp" to System.currentTimeMillis(),
            "type" to "PUSH_SIGNAL"
        )
        // The timestamp comes from the sending device's clock and is compared with each receiver's
        // construction-time cutoff. The sender's own copy skips the signal because senderUid
        // matches its currentUserId.
        firestore.collection("pending_notifications").add(pushSignal).await()
    }

    /**
     * A random "[prefix]<n>" that no document of [collection] has yet, so a new record never replaces
     * one; throws NoSuchElementException once every number of [range] is taken.
     */
    suspend fun unusedId(collection: String, prefix: String, range: IntRange): String =
        prefix + range.shuffled().first { !firestore.collection(collection).document(prefix + it).get().await().exists() }

    /**
     * The stored status stays UNREAD after this call.
     */
    suspend fun markNotificationRead(id: String) {
        // No-op
    }
}
