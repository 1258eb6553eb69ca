/*
 * Closed set of authentication states: loading, signed out, signed in with a user, or error.
 */
package com.selvavex.app.auth

sealed interface AuthState {
    data object Loading : AuthState
    data object SignedOut : AuthState
    data class SignedIn(val user: AppUser) : AuthState
    data class Error(val message: String) : AuthState
}
