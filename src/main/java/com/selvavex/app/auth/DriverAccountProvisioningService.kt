/*
 * Creates a driver's email/password account and writes its Firestore user profile with the DRIVER
 * role. The account is created through a short-lived secondary Firebase app, so the sign-in that
 * account creation performs stays off the primary auth instance. Firebase Tasks are awaited
 * through awaitResult, and the secondary app is signed out and deleted whether or not a step
 * fails.
 */
package com.selvavex.app.auth

import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

class DriverAccountProvisioningService(
    private val appContext: Context,
    private val firestore: FirebaseFirestore = FirebaseFirestore.getInstance()
) {
    suspend fun createDriverAccount(email: String, password: String, driverId: String, displayName: String) {
        val primaryApp = FirebaseApp.getInstance()
        // The account is created through a separate, temporary Firebase app with its own auth instance
        val secondaryName = "driver-provision-${System.currentTimeMillis()}"
        val options: FirebaseOptions = primaryApp.options
        val secondaryApp = FirebaseApp.initializeApp(appContext, options, secondaryName)
            ?: throw IllegalStateException("تعذر إنشاء سياق Firebase ثانوي")
        val secondaryAuth = FirebaseAuth.getInstance(secondaryApp)
        try {
            // The email is trimmed here and in the profile, so the stored email matches the
            // account.
            val result = secondaryAuth.createUserWithEmailAndPassword(email.trim(), password).awaitResult()
            val uid = result.user?.uid ?: throw IllegalStateException("تعذر الحصول على uid للسائق الجديد")
            val profile = mapOf(
                "uid" to uid,
                "email" to email.trim(),
                "role" to "DRIVER",
                "driverId" to driverId,
                "displayName" to displayName
            )
            // The profile is keyed by the new uid and written through the shared firestore
            // instance.
            firestore.collection("users").document(uid).set(profile).awaitResult()
        } finally {
            secondaryAuth.signOut()
            secondaryApp.delete()
        }
    }

    /**
     * Suspends until the task finishes, then returns its result or rethrows its failure.
     */
    private suspend fun <T> Task<T>.awaitResult(): T =
        suspendCancellableCoroutine { continuation ->
            addOnSuccessListener { if (continuation.isActive) continuation.resume(it) }
            addOnFailureListener { if (continuation.isActive) continuation.resumeWithException(it) }
        }
}
