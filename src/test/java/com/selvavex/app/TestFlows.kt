package com.selvavex.app

import androidx.compose.ui.test.SemanticsNodeInteractionsProvider
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import com.google.firebase.auth.FirebaseAuth
import java.util.concurrent.atomic.AtomicInteger

/** Drives the running app as a user would: by test tags, typing and clicking. */
private val counter = AtomicInteger()

/** Auth accounts and Firestore data live for the whole test process: each test uses fresh names. */
fun unique(prefix: String) = "$prefix${System.currentTimeMillis() % 100000}${counter.incrementAndGet()}"

/** Every test starts signed out, whatever an earlier test left. */
fun signedOut() = FirebaseAuth.getInstance().signOut()

fun ComposeTestRule.type(tag: String, text: String) {
    onNodeWithTag(tag).performScrollTo().performTextInput(text)
}

fun ComposeTestRule.tap(tag: String) {
    onNodeWithTag(tag).performScrollTo().performClick()
    waitForIdle()
}

fun ComposeTestRule.waitForTag(tag: String, timeoutMillis: Long = 10_000) {
    waitUntil(timeoutMillis) { (this as SemanticsNodeInteractionsProvider).onAllNodes(androidx.compose.ui.test.hasTestTag(tag)).fetchSemanticsNodes().isNotEmpty() }
}

fun ComposeTestRule.waitForText(text: String, timeoutMillis: Long = 10_000) {
    waitUntil(timeoutMillis) {
        (this as SemanticsNodeInteractionsProvider).onAllNodes(androidx.compose.ui.test.hasText(text, substring = true), useUnmergedTree = true)
            .fetchSemanticsNodes().isNotEmpty()
    }
}

/** Makes an account on the sign-in screen's "new account" form; the app then opens signed in. */
fun ComposeTestRule.signUp(email: String, password: String, admin: Boolean, driverId: String? = null, name: String? = null) {
    tap("mode_signup")
    type("signup_email", email)
    type("signup_password", password)
    tap(if (admin) "signup_role_admin" else "signup_role_driver")
    driverId?.let { type("signup_driver_id", it) }
    name?.let { type("signup_name", it) }
    tap("signup_submit")
    waitForTag(if (admin) "admin_navigation_bar" else "driver_navigation_bar")
}

fun ComposeTestRule.signIn(email: String, password: String) {
    tap("mode_signin")
    type("signin_email", email)
    type("signin_password", password)
    tap("signin_submit")
}
