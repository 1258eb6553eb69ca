/*
 * Shared helpers for the UI tests. Extension functions on ComposeTestRule drive the app by test
 * tag, content description and visible text, wait for results, and sign up, sign in or log out.
 * unique and signedOut handle the Firebase state that lasts for the whole test process. The
 * higher-level flows such as signUp and addDriverWithAccount are built on tap, type, nav and the
 * waitFor helpers, and tap and nav let the UI settle with waitForIdle before returning.
 */
package com.selvavex.app

import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.printToString
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import java.util.concurrent.atomic.AtomicInteger

/** Drives the running app as a user would: by test tags, typing and clicking. */
private val counter = AtomicInteger()

/** Auth accounts and Firestore data live for the whole test process: each test uses fresh names. */
fun unique(prefix: String) = "$prefix${System.currentTimeMillis() % 100000}${counter.incrementAndGet()}"

/** Every test starts signed out and with no live data, whatever an earlier test left. */
fun signedOut() {
    // Drops any restored session so the app opens on the sign-in screen.
    FirebaseAuth.getInstance().signOut()
    // Also empties Firestore's local cache, so documents an earlier test wrote are not served from
    // it.
    FirebaseFirestore.getInstance().clearPersistence()
}

/** The activity starts before @Before: a session an earlier test left is restored, so log it out. */
fun ComposeTestRule.startSignedOut() {
    signedOut()
    waitForIdle()
    // mode_signup exists only on the sign-in screen. When it is missing a signed-in page is
    // showing, so its logout button is pressed.
    if (onAllNodes(androidx.compose.ui.test.hasTestTag("mode_signup")).fetchSemanticsNodes().isEmpty()) {
        onNode(androidx.compose.ui.test.hasContentDescription("خروج")).performClick()
    }
    waitForTag("mode_signup")
}

/** Scrolls whichever list holds the node (such as the dashboard's, below the fold on a small screen) to it. */
fun ComposeTestRule.scrollTo(matcher: androidx.compose.ui.test.SemanticsMatcher) = waitUntil(20_000) {
    // Every node that can scroll to a child is tried. performScrollToNode throws when no child
    // matches, and runCatching turns that into false, so the wait keeps polling while data loads,
    // for up to 20 s.
    val lists = onAllNodes(androidx.compose.ui.test.hasScrollToNodeAction())
    lists.fetchSemanticsNodes().indices.any { runCatching { lists[it].performScrollToNode(matcher) }.isSuccess }
}

/** Opens a page from the bottom bar by its label. */
fun ComposeTestRule.nav(label: String) {
    // The label must sit under either role's bottom bar, so the same call opens pages for both
    // admin and driver and ignores the same text elsewhere.
    onNode(androidx.compose.ui.test.hasText(label) and androidx.compose.ui.test.hasAnyAncestor(
        androidx.compose.ui.test.hasTestTag("admin_navigation_bar") or androidx.compose.ui.test.hasTestTag("driver_navigation_bar")
    )).performClick()
    waitForIdle()
}

fun ComposeTestRule.tapInList(tag: String) {
    // Scrolls the list first so the node is composed, then tap scrolls to it and clicks.
    scrollTo(androidx.compose.ui.test.hasTestTag(tag))
    tap(tag)
}

/** Scrolls the node into view where it sits in a scrolling container. */
private fun ComposeTestRule.shown(tag: String) = onNodeWithTag(tag).also { node ->
    runCatching { node.performScrollTo() }
}

fun ComposeTestRule.type(tag: String, text: String) {
    // Text replacement clears whatever the field held, so earlier input is never joined to the new
    // text.
    shown(tag).performTextReplacement(text)
}

fun ComposeTestRule.tap(tag: String) {
    // shown scrolls when the node sits in a scrollable parent and ignores the failure otherwise;
    // waitForIdle lets the click's effects compose.
    shown(tag).performClick()
    waitForIdle()
}

/**
 * Waits for a node, scrolling the lists to it where it sits below the fold; on time-out the failure
 * shows what the screen held.
 */
private fun ComposeTestRule.waitFor(matcher: androidx.compose.ui.test.SemanticsMatcher, timeoutMillis: Long) {
    // Looks in the unmerged tree, so text inside merged nodes is found too.
    fun found() = onAllNodes(matcher, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()
    runCatching {
        waitUntil(timeoutMillis) {
            // While the node is not found, every lazy list is asked to scroll toward the matcher,
            // which composes items not yet on screen; failures are ignored.
            found() || run {
                val lists = onAllNodes(androidx.compose.ui.test.hasScrollToIndexAction())
                lists.fetchSemanticsNodes().indices.forEach { i -> runCatching { lists[i].performScrollToNode(matcher) } }
                found()
            }
        }
    }.onFailure {
        // On timeout every root is printed, because dialogs and popups sit in their own roots, and
        // the dump is thrown with the original failure as its cause.
        val screen = onAllNodes(androidx.compose.ui.test.isRoot()).fetchSemanticsNodes().indices
            .joinToString("\n") { i -> onAllNodes(androidx.compose.ui.test.isRoot())[i].printToString() }
        throw AssertionError("No node ${matcher.description} on the screen:\n$screen", it)
    }
}

fun ComposeTestRule.waitForTag(tag: String, timeoutMillis: Long = 20_000) =
    waitFor(androidx.compose.ui.test.hasTestTag(tag), timeoutMillis)

/**
 * Matches text as a substring, so a node whose text only contains it also counts.
 */
fun ComposeTestRule.waitForText(text: String, timeoutMillis: Long = 20_000) =
    waitFor(androidx.compose.ui.test.hasText(text, substring = true), timeoutMillis)

/** Makes an account on the sign-in screen's "new account" form; the app then opens signed in. */
fun ComposeTestRule.signUp(email: String, password: String, admin: Boolean, driverId: String? = null, name: String? = null) {
    // Switches to the new-account form first; driverId and name are typed only when given.
    tap("mode_signup")
    type("signup_email", email)
    type("signup_password", password)
    tap(if (admin) "signup_role_admin" else "signup_role_driver")
    driverId?.let { type("signup_driver_id", it) }
    name?.let { type("signup_name", it) }
    tap("signup_submit")
    // The bottom bar of the chosen role is the sign-up's result.
    waitForTag(if (admin) "admin_navigation_bar" else "driver_navigation_bar")
}

fun ComposeTestRule.signIn(email: String, password: String) {
    tap("mode_signin")
    type("signin_email", email)
    type("signin_password", password)
    // Does not wait for the result: callers wait for their role's bar or, for a refused password,
    // for auth_error.
    tap("signin_submit")
}

fun ComposeTestRule.logout() {
    // The logout button is found by content description; the sign-in submit button marks the
    // signed-out screen.
    onNode(androidx.compose.ui.test.hasContentDescription("خروج")).performClick()
    waitForTag("signin_submit")
}

/** As the admin, adds a driver with a login account on the Drivers page; returns the driver's id. */
fun ComposeTestRule.addDriverWithAccount(name: String, phone: String, email: String, password: String): String {
    nav("السائقون")
    tap("add_driver_fab")
    type("driver_name_field", name)
    type("driver_phone_field", phone)
    type("driver_plate_field", "أ ب ج 123")
    type("driver_model_field", "فولفو")
    type("driver_email_field", email)
    type("driver_password_field", password)
    tap("driver_save_button")
    val firestore = FirebaseFirestore.getInstance()
    // The account appears in users once it is created. The driver's id is then looked up by phone,
    // which must match exactly one driver.
    waitUntil(20_000) { !firestore.collection("users").whereEqualTo("email", email).get().result.isEmpty }
    val id = firestore.collection("drivers").whereEqualTo("phone", phone).get().result.documents.single().id
    // Returns only after the driver's row is in the list.
    waitForTag("driver_item_$id")
    return id
}

/** On the driver's profile page, asks for [newPassword]; the result line (tag change_password_result) then shows. */
fun ComposeTestRule.changePassword(newPassword: String) {
    nav("حسابي")
    // The field may be below the fold on the profile page.
    scrollTo(androidx.compose.ui.test.hasTestTag("new_password_field"))
    type("new_password_field", newPassword)
    tap("change_password_button")
    waitForTag("change_password_result")
}

/** Answers the image picker that the button [tag] launches with [uri] (served by the test's content resolver). */
fun androidx.compose.ui.test.junit4.AndroidComposeTestRule<*, out androidx.activity.ComponentActivity>.pickImage(tag: String, uri: android.net.Uri) {
    tap(tag)
    // The button starts the picker for a result, and Robolectric records that launch. The recorded
    // intent is answered with RESULT_OK and the URI as data.
    val shadow = org.robolectric.Shadows.shadowOf(activity)
    shadow.receiveResult(shadow.nextStartedActivityForResult.intent, android.app.Activity.RESULT_OK, android.content.Intent().setData(uri))
    waitForIdle()
}
