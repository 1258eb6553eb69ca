/*
 * Holds the app's sign-in state as one StateFlow and updates it from AuthRepository calls launched
 * in viewModelScope. Restore, sign-in and sign-up each set Loading first, then replace it with
 * SignedIn, SignedOut or Error depending on the outcome. Construction starts a session restore, so
 * the flow leaves its initial Loading value without any call from the UI. Password change and
 * admin reset report through a callback and leave the state unchanged.
 */
package com.selvavex.app.ui.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.selvavex.app.auth.AuthRepository
import com.selvavex.app.auth.AuthState
import com.selvavex.app.data.model.UserRole
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * AuthViewModel
 * ------------------------
 * إدارة حالة المصادقة
 * - يستدعي restoreSession() عند الإنشاء
 */
class AuthViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Constructed here, so each view model instance uses its own repository.
     */
    private val authRepository = AuthRepository()

    /**
     * Starts as Loading to match the restore launched from init, so observers see Loading rather
     * than SignedOut until that restore completes.
     */
    private val _authState = MutableStateFlow<AuthState>(AuthState.Loading)
    val authState: StateFlow<AuthState> = _authState.asStateFlow()

    init {
        restoreSession()
    }

    // ════════════════════════════════════════════
    // RESTORE SESSION
    // ════════════════════════════════════════════

    fun restoreSession() {
        viewModelScope.launch {
            _authState.value = AuthState.Loading

            // runCatching turns any thrown exception into Error, using the exception message or a
            // fixed fallback when the message is null. A null user means there is no stored
            // session and maps to SignedOut.
            _authState.value = runCatching {
                authRepository.restoreSession()
            }.fold(
                onSuccess = { user ->
                    if (user != null) {
                        AuthState.SignedIn(user)
                    } else {
                        AuthState.SignedOut
                    }
                },
                onFailure = { e ->
                    AuthState.Error(e.message ?: "تعذر استرجاع الجلسة")
                }
            )
        }
    }

    // ════════════════════════════════════════════
    // SIGN IN
    // ════════════════════════════════════════════

    fun signIn(email: String, password: String) {
        viewModelScope.launch {
            _authState.value = AuthState.Loading

            // Unlike restore, a successful call here always yields a user, so success maps
            // straight to SignedIn.
            _authState.value = runCatching {
                authRepository.signIn(email, password)
            }.fold(
                onSuccess = { user ->
                    AuthState.SignedIn(user)
                },
                onFailure = { e ->
                    AuthState.Error(e.message ?: "فشل تسجيل الدخول")
                }
            )
        }
    }

    // ════════════════════════════════════════════
    // SIGN UP
    // ════════════════════════════════════════════

    fun signUp(
        email: String,
        password: String,
        role: UserRole,
        driverId: String?,
        displayName: String?
    ) {
        viewModelScope.launch {
            _authState.value = AuthState.Loading

            _authState.value = runCatching {
                authRepository.signUp(email, password, role, driverId, displayName)
            }.fold(
                onSuccess = { user ->
                    AuthState.SignedIn(user)
                },
                onFailure = { e ->
                    AuthState.Error(e.message ?: "فشل إنشاء الحساب")
                }
            )
        }
    }

    // ════════════════════════════════════════════
    // SIGN OUT
    // ════════════════════════════════════════════

    fun signOut() {
        // Runs on the caller's thread without a coroutine. If the repository throws, the exception
        // reaches the caller and authState keeps its previous value.
        authRepository.signOut()
        _authState.value = AuthState.SignedOut
    }

    // ════════════════════════════════════════════
    // CHANGE PASSWORD
    // ════════════════════════════════════════════

    fun changePassword(newPassword: String, onResult: (success: Boolean, error: String?) -> Unit) {
        // The outcome goes only to onResult, so a failure here does not move the user out of
        // SignedIn.
        viewModelScope.launch {
            runCatching {
                authRepository.changePassword(newPassword)
            }.onSuccess {
                onResult(true, null)
            }.onFailure { e ->
                onResult(false, e.message)
            }
        }
    }

    // ════════════════════════════════════════════
    // ADMIN RESET PASSWORD
    // ════════════════════════════════════════════

    fun adminResetPassword(phone: String, onResult: (success: Boolean, error: String?) -> Unit) {
        viewModelScope.launch {
            // The phone number is converted by the repository helper before the call. On success
            // the callback receives fixed text rather than anything returned by the repository.
            val email = AuthRepository.formatPhoneAsEmail(phone)
            runCatching {
                authRepository.adminResetPassword(email, "")
            }.onSuccess {
                onResult(true, "تم إرسال رابط إعادة تعيين كلمة المرور إلى البريد المرتبط")
            }.onFailure { e ->
                onResult(false, e.message)
            }
        }
    }
}
