// Stand-in for Firebase Authentication (not served by Maven Central): email/password accounts kept in memory,
// shared by every FirebaseAuth instance of the process; each instance (one per FirebaseApp name) has its own
// signed-in user. Written from this app's callers; only the members they call.
package com.google.firebase.auth

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp
import java.util.UUID

private class Account(val uid: String, val email: String, var password: String)

/** All accounts of the process, by lower-cased email; also the lock for every auth state. */
private val accounts = HashMap<String, Account>()

private fun <T> authTask(block: () -> T?): Task<T> =
    try {
        /**
         * Tasks come back already complete and fail with plain IllegalArgumentException or
         * IllegalStateException here, unlike Firebase, whose tasks finish later after a network
         * call and fail with FirebaseAuthException subclasses such as the invalid-credentials or
         * user-collision ones.
         */
        Tasks.forResult<T>(synchronized(accounts) { block() })
    } catch (e: Exception) {
        Tasks.forException(e)
    }

private fun accountKey(email: String, password: String?): String {
    if (email.isBlank()) throw IllegalArgumentException("The email address is empty.")
    if (password != null && password.isEmpty()) throw IllegalArgumentException("The password is empty.")
    return email.trim().lowercase()
}

class AuthResult internal constructor(val user: FirebaseUser?)

class FirebaseUser internal constructor(val uid: String, val email: String?) {
    fun updatePassword(password: String): Task<Void> = authTask {
        if (password.isEmpty()) throw IllegalArgumentException("The new password is empty.")
        val account = accounts.values.firstOrNull { it.uid == uid }
            ?: throw IllegalStateException("The account of this user no longer exists.")
        account.password = password
        null
    }
}

class FirebaseAuth private constructor() {
    var currentUser: FirebaseUser? = null
        get() = synchronized(accounts) { field }
        private set

    fun createUserWithEmailAndPassword(email: String, password: String): Task<AuthResult> = authTask {
        // Any non-blank email and non-empty password pass here, unlike Firebase, which rejects a
        // malformed email address and a password shorter than six characters.
        val key = accountKey(email, password)
        if (key in accounts) throw IllegalStateException("The email address $key is already in use by another account.")
        val account = Account(UUID.randomUUID().toString().replace("-", "").take(28), key, password)
        accounts[key] = account
        signIn(account)
    }

    fun signInWithEmailAndPassword(email: String, password: String): Task<AuthResult> = authTask {
        val key = accountKey(email, password)
        val account = accounts[key] ?: throw IllegalStateException("There is no account with the email address $key.")
        if (account.password != password) throw IllegalStateException("The password is wrong.")
        signIn(account)
    }

    /** Checks that the account exists; this stand-in sends no mail. */
    fun sendPasswordResetEmail(email: String): Task<Void> = authTask {
        val key = accountKey(email, null)
        if (key !in accounts) throw IllegalStateException("There is no account with the email address $key.")
        null
    }

    fun signOut() {
        synchronized(accounts) { currentUser = null }
    }

    private fun signIn(account: Account): AuthResult {
        val user = FirebaseUser(account.uid, account.email)
        currentUser = user
        return AuthResult(user)
    }

    companion object {
        private val instances = HashMap<String, FirebaseAuth>()

        @JvmStatic
        fun getInstance(): FirebaseAuth = instanceFor(FirebaseApp.DEFAULT_APP_NAME)

        @JvmStatic
        fun getInstance(app: FirebaseApp): FirebaseAuth = instanceFor(app.name)

        private fun instanceFor(appName: String): FirebaseAuth =
            synchronized(accounts) { instances.getOrPut(appName) { FirebaseAuth() } }
    }
}
