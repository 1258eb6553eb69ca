/*
 * Drives the admin Drivers page through MainActivity. Each test signs up an admin and adds a
 * driver with an account through the form, then checks filtering, editing, suspension, password
 * reset or the driver's own sign-in. Drivers are first found by the name inside their list item.
 * From then on they are addressed by the id from the item's driver_item_ tag, which the row
 * buttons' tags also carry.
 */
package com.selvavex.app

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextClearance
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class AdminDriversTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Before
    fun start() = rule.startSignedOut()

    /** Leaves no session behind for the next test's activity to restore. */
    @After
    fun end() = signedOut()

    @Test
    fun driverAddedWithAccountShowsUnderAllAndOnlineWithSnackbarAndItsAccountSignsIn() {
        val email = unique("drv") + "@fleet.test"
        val name = adminAddsDriver(email)
        rule.waitForText("تم إنشاء السائق وحسابه بنجاح")
        driverId(name)
        rule.chip("المتصلين")
        // driverId runs again because the chip changes the shown list, and its scroll wait fails
        // the test if the driver is missing from the online filter.
        driverId(name)

        // The exit button logs the admin out. The password is the one adminAddsDriver typed into
        // the account form.
        rule.onNodeWithContentDescription("خروج").performClick()
        rule.signIn(email, "secret1")
        rule.waitForTag("driver_navigation_bar")
    }

    @Test
    fun editedPhoneShowsOnItemAndSuspendedDriverMovesToSuspendedAndBack() {
        val name = adminAddsDriver(unique("drv") + "@fleet.test")
        val id = driverId(name)
        val newPhone = unique("0599")
        rule.tap("edit_driver_$id")
        rule.onNodeWithTag("driver_phone_field").performTextClearance()
        rule.type("driver_phone_field", newPhone)
        rule.tap("driver_save_button")
        // Waits until exactly one item with this id shows the new phone. With zero matches it
        // keeps waiting until the 10 s timeout fails the test.
        rule.waitUntil(10_000) { itemsWith(id, newPhone) == 1 }

        rule.tap("suspend_driver_$id")
        rule.type("suspend_reason_field", "وثائق منتهية")
        rule.tap("confirm_suspend_button")
        rule.chip("الموقوفين")
        driverId(name)
        rule.waitUntil(10_000) { itemsWith(id, "سبب الإيقاف: وثائق منتهية") == 1 }
        rule.tap("unsuspend_driver_$id")
        // Unsuspending drops the driver from the suspended filter, so the test waits until no node
        // carries its item tag.
        rule.waitUntil(10_000) { rule.onAllNodesWithTag("driver_item_$id").fetchSemanticsNodes().isEmpty() }
        rule.chip("الكل")
        driverId(name)
        rule.waitForTag("suspend_driver_$id")
    }

    @Test
    fun adminPasswordResetOfADriverReportsItsResult() {
        // The reset looks the account up by the driver's phone, so this account's e-mail is made from it.
        val phone = unique("0555")
        val name = adminAddsDriver("$phone@driver-accounts.example", phone)
        val id = driverId(name)
        // The creation message is set only after the account call returns, so waiting for it
        // ensures the account exists before the reset.
        rule.waitForText("تم إنشاء السائق وحسابه بنجاح")
        rule.tap("reset_driver_$id")
        rule.tap("confirm_reset_button")
        rule.waitForText("تم إرسال رابط إعادة تعيين كلمة المرور إلى البريد المرتبط", 20_000)
        rule.onAllNodesWithTag("driver_item_$id").assertCountEquals(0)
    }

    /** Signs up an admin, opens the Drivers page and adds a driver with an account; returns its name. */
    private fun adminAddsDriver(email: String, phone: String = unique("0500")): String {
        rule.signUp(unique("admin") + "@fleet.test", "secret1", admin = true)
        rule.onNode(hasText("السائقون") and hasClickAction()).performClick()
        val name = unique("Driver")
        rule.tap("add_driver_fab")
        rule.type("driver_name_field", name)
        rule.type("driver_phone_field", phone)
        rule.type("driver_plate_field", "ABC-123")
        rule.type("driver_model_field", "Volvo FH")
        rule.type("driver_email_field", email)
        rule.type("driver_password_field", "secret1")
        rule.tap("driver_save_button")
        return name
    }

    /** Scrolls the shown list to the driver named [name] and returns its id, read from its item's tag. */
    private fun driverId(name: String): String {
        // Matches any node whose tag starts with driver_item_ and that has a descendant showing
        // the name, so other nodes showing the name never match.
        val item = SemanticsMatcher("driver item") {
            it.config.getOrNull(SemanticsProperties.TestTag)?.startsWith("driver_item_") == true
        } and hasAnyDescendant(hasText(name))
        // performScrollToNode throws while no list item matches, and runCatching turns that into
        // false. This retries until the item is listed or 10 s pass.
        rule.waitUntil(10_000) {
            runCatching { rule.onNode(hasScrollToIndexAction()).performScrollToNode(item) }.isSuccess
        }
        // A tag of driver_item_DRV-417 yields DRV-417.
        return rule.onNode(item).fetchSemanticsNode().config[SemanticsProperties.TestTag].removePrefix("driver_item_")
    }

    /**
     * Counts item nodes with this exact tag that have a descendant containing the text, so
     * waitUntil can require exactly one.
     */
    private fun itemsWith(id: String, text: String) =
        rule.onAllNodes(SemanticsMatcher.expectValue(SemanticsProperties.TestTag, "driver_item_$id") and
            hasAnyDescendant(hasText(text, substring = true))).fetchSemanticsNodes().size

    /**
     * Clicks the clickable node whose label contains the text, then waits for idle so the next
     * lookup sees the filtered list.
     */
    private fun ComposeTestRule.chip(label: String) {
        onNode(hasText(label, substring = true) and hasClickAction()).performClick()
        waitForIdle()
    }
}
