/*
 * Wraps Firebase Authentication and the Firestore "users" collection so callers get an AppUser for
 * sign-up, sign-in and session restore. Every Firebase Task is awaited through awaitResult, so
 * each method suspends until the call finishes and rethrows its failure. Sign-up writes a profile
 * document keyed by the auth uid, and sign-in and restore read that document back, so both paths
 * depend on the same field names and on roles being stored as enum names.
 */
package com.selvavex.app.auth

import com.google.firebase.FirebaseApp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.selvavex.app.data.model.UserRole
import com.google.android.gms.tasks.Task
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

class AuthRepository(
    private val auth: FirebaseAuth = FirebaseAuth.getInstance(),
    private val firestore: FirebaseFirestore = FirebaseFirestore.getInstance()
) {

    companion object {
        fun formatPhoneAsEmail(phone: String): String {
            // Only leading and trailing whitespace, "+" and spaces are removed, so "+44 7700
            // 900123" becomes "447700900123@driver-accounts.example" while dashes or brackets stay
            // in.
            val cleanPhone = phone.trim().replace("+", "").replace(" ", "")
            return "$cleanPhone@driver-accounts.example"
        }
    }

    /**
     * Changes password for the current logged-in user; fails when no user is signed in.
     */
    suspend fun changePassword(newPassword: String) {
        (auth.currentUser ?: throw IllegalStateException("no signed-in user")).updatePassword(newPassword).awaitResult()
    }


    /**
     * Sends the standard Firebase password reset email to [userEmail]; [newPassword] is not applied.
     */
    suspend fun adminResetPassword(userEmail: String, newPassword: String) {
        // Reuses the secondary Firebase app if it already exists, otherwise creates it.
        val context = FirebaseApp.getInstance().applicationContext
        val options = FirebaseApp.getInstance().options
        val secondaryAppName = "AdminResetApp"
        
        // FirebaseApp.getInstance(name) throws when no app has that name, so the catch path runs
        // on the first call only.
        val secondaryApp = try {
            FirebaseApp.getInstance(secondaryAppName)
        } catch (e: Exception) {
            FirebaseApp.initializeApp(context, options, secondaryAppName)
        }
        
        val secondaryAuth = FirebaseAuth.getInstance(secondaryApp)
        // Suspends until the reset-email request completes, and a failed request is rethrown to
        // the caller.
        auth.sendPasswordResetEmail(userEmail).awaitResult()
    }

    suspend fun restoreSession(): AppUser? {
        // With no signed-in user this returns null and skips the Firestore read entirely.
        val firebaseUser = auth.currentUser ?: return null
        return loadUserProfile(firebaseUser.uid, firebaseUser.email.orEmpty())
    }

    suspend fun signIn(email: String, password: String): AppUser {
        auth.signInWithEmailAndPassword(email.trim(), password).awaitResult()
        val firebaseUser =
            auth.currentUser ?: throw IllegalStateException("Firebase user missing after sign-in")
        return loadUserProfile(firebaseUser.uid, firebaseUser.email.orEmpty())
    }

    suspend fun signUp(
        email: String,
        password: String,
        role: UserRole,
        driverId: String?,
        displayName: String?
    ): AppUser {
        auth.createUserWithEmailAndPassword(email.trim(), password).awaitResult()
        val firebaseUser =
            auth.currentUser ?: throw IllegalStateException("Firebase user missing after sign-up")

        val user = AppUser(
            uid = firebaseUser.uid,
            email = firebaseUser.email.orEmpty().ifBlank { email.trim() },
            role = role,
            driverId = driverId?.trim()?.takeIf { it.isNotEmpty() },
            displayName = displayName?.trim()?.takeIf { it.isNotEmpty() }
        )

        // If this write fails, the auth account already exists without a profile, and a later
        // signIn will throw in loadUserProfile.
        firestore.collection("users")
            .document(firebaseUser.uid)
            .set(user.toMap())
            .awaitResult()

        return user
    }

    fun signOut() {
        auth.signOut()
    }

    private suspend fun loadUserProfile(uid: String, fallbackEmail: String): AppUser {
        val snapshot = firestore.collection("users").document(uid).get().awaitResult()
        if (!snapshot.exists()) {
            // A missing profile document is an error rather than a default user.
            throw IllegalStateException("حسابك لا يحتوي على ملف مستخدم في Firestore. أنشئ حسابًا جديدًا أو أضف المستند users/$uid")
        }

        // A missing role defaults to DRIVER, and valueOf is case-sensitive, so a stored "admin"
        // throws and also falls back to DRIVER.
        val role = runCatching { UserRole.valueOf(snapshot.getString("role") ?: UserRole.DRIVER.name) }
            .getOrDefault(UserRole.DRIVER)

        return AppUser(
            uid = uid,
            email = snapshot.getString("email").orEmpty().ifBlank { fallbackEmail },
            role = role,
            driverId = snapshot.getString("driverId")?.takeIf { it.isNotBlank() },
            displayName = snapshot.getString("displayName")?.takeIf { it.isNotBlank() },
            permissions = (snapshot.get("permissions") as? Map<String, Any>)?.mapValues { it.value == true } ?: emptyMap(),
            centerId = snapshot.getString("centerId")
        )
    }

    /**
     * Stores role as its enum name so loadUserProfile can read it back with valueOf, and null
     * fields are written as nulls.
     */
    private fun AppUser.toMap(): Map<String, Any?> = mapOf(
        "uid" to uid,
        "email" to email,
        "role" to role.name,
        "driverId" to driverId,
        "displayName" to displayName,
        "permissions" to permissions,
        "centerId" to centerId
    )

    /**
     * Whichever listener fires first resumes the continuation. The isActive check keeps a
     * cancelled coroutine from being resumed, but cancellation does not stop the underlying Task.
     */
    private suspend fun <T> Task<T>.awaitResult(): T = suspendCancellableCoroutine { continuation ->
        addOnSuccessListener { result ->
            if (continuation.isActive) continuation.resume(result)
        }
        addOnFailureListener { error ->
            if (continuation.isActive) continuation.resumeWithException(error)
        }
    }
}
