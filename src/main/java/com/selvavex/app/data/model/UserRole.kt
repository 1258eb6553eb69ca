/*
 * Names the four roles a user can hold in the app.
 */
package com.selvavex.app.data.model

enum class UserRole {
    ADMIN, DRIVER, ACCOUNTANT, CENTER
}
