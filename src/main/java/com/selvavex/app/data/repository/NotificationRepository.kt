package com.selvavex.app.data.repository

import com.google.firebase.firestore.DocumentChange
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration
import com.selvavex.app.data.local.NotificationDao
import com.selvavex.app.data.local.NotificationEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

/**
 * Keeps a user's notifications (Firestore "notifications" whose receiverUid is the user's key) in
 * Room, which the screens read.
 */
class NotificationRepository(
    private val notificationDao: NotificationDao,
    private val firestore: FirebaseFirestore = FirebaseFirestore.getInstance()
) {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private var subscription: ListenerRegistration? = null

    /** Starts mirroring the user's notifications into Room and returns; each change is upserted. */
    suspend fun syncNotifications(uid: String) {
        subscription?.remove()
        subscription = firestore.collection("notifications")
            .whereEqualTo("receiverUid", uid)
            .addSnapshotListener { snapshot, error ->
                if (error != null) {
                    println("NotificationRepository: sync error: ${error.message}")
                    return@addSnapshotListener
                }
                if (snapshot != null) {
                    val changed = snapshot.documentChanges
                        .filter { it.type != DocumentChange.Type.REMOVED }
                        .map { it.document.toObject(NotificationEntity::class.java) }
                    if (changed.isNotEmpty()) {
                        scope.launch { notificationDao.insertAll(changed) }
                    }
                }
            }
    }

    fun getNotifications(uid: String): Flow<List<NotificationEntity>> =
        notificationDao.getNotificationsForUser(uid)

    suspend fun markAsRead(id: String, uid: String) {
        notificationDao.updateStatus(id, "READ")
        // Seeded rows live only in Room; a notification that came from Firestore is marked there too.
        val doc = firestore.collection("notifications").document(id)
        if (doc.get().await().exists()) {
            doc.update("status", "READ").await()
        }
    }

    suspend fun registerFcmToken(uid: String, token: String) {
        firestore.collection("users").document(uid).update("fcmToken", token).await()
    }
}
