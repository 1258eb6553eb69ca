/*
 * Immutable record of a user's identity, role and optional profile data.
 */
package com.selvavex.app.auth

import com.selvavex.app.data.model.UserRole

/**
 * Only uid, email and role have no defaults.
 */
data class AppUser(
    val uid: String,
    val email: String,
    val role: UserRole,
    val driverId: String? = null,
    val displayName: String? = null,
    val permissions: Map<String, Boolean> = emptyMap(),
    val centerId: String? = null
)
