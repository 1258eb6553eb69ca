/*
 * Asks a fresh AuthRepository to change the password and reports the outcome through a callback.
 */
package com.selvavex.app.ui.viewmodel

import com.selvavex.app.auth.AuthRepository

internal suspend fun runChangePassword(
    newPassword: String,
    onResult: (Boolean, String?) -> Unit
) {
    val authRepo = AuthRepository()
    // Any exception becomes (false, its message); success reports (true, null).
    runCatching { authRepo.changePassword(newPassword) }
        .onSuccess { onResult(true, null) }
        .onFailure { error -> onResult(false, error.message) }
}
