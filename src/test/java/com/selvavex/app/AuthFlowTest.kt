/*
 * Exercises sign-up, sign-in with wrong and right passwords, session restore, phone login with its
 * role switcher, suspension refusal, order visibility across roles and join requests. Each test
 * launches MainActivity through ActivityScenario itself, and the empty compose rule works on
 * whichever activity is running. Tests start and end signed out. Some write or read Firestore
 * directly, either seeding a driver's notification and payment before it signs in or querying
 * orders and registrations to get ids or check what a form stored.
 */
package com.selvavex.app

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.performScrollToNode
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.firebase.firestore.FirebaseFirestore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class AuthFlowTest {
    /**
     * Launches nothing itself, so each test decides when and how often the activity starts through
     * launch().
     */
    @get:Rule
    val rule = createEmptyComposeRule()

    @Before
    fun start() = signedOut()

    @After
    fun end() = signedOut()

    /**
     * use {} closes the scenario at the end of the block, which finishes that activity.
     */
    private fun launch() = ActivityScenario.launch(MainActivity::class.java)

    @Test
    fun newAdminAccountOpensAdminPagesWithFixedHeaderAndLogoutReturnsToSignIn() {
        launch().use {
            rule.signUp(unique("admin") + "@fleet.test", "secret1", admin = true)
            // The admin header must show this text right after sign-up.
            rule.onNodeWithText("وصول محمي عبر Firebase").assertIsDisplayed()
            rule.logout()
        }
    }

    @Test
    fun wrongPasswordShowsTheErrorAndTheRightOneLoadsTheProfile() {
        val email = unique("admin") + "@fleet.test"
        launch().use {
            rule.signUp(email, "secret1", admin = true)
            rule.logout()
            rule.signIn(email, "wrong-one")
            // The wrong password must show the error tag, and the same form then accepts the right
            // one.
            rule.waitForTag("auth_error")
            rule.signIn(email, "secret1")
            rule.waitForTag("admin_navigation_bar")
        }
    }

    @Test
    fun restartWhileSignedInSkipsSignIn() {
        // This scenario closes after sign-up without a logout, so the second launch must restore
        // the saved session and never show the sign-in submit button.
        launch().use { rule.signUp(unique("admin") + "@fleet.test", "secret1", admin = true) }
        launch().use {
            rule.waitForTag("admin_navigation_bar")
            rule.onNodeWithTag("signin_submit").assertDoesNotExist()
        }
    }

    @Test
    fun driverAccountMadeByTheAdminOpensTheDriverPagesWithItsData() {
        val email = unique("driver") + "@fleet.test"
        val phone = unique("05")
        launch().use {
            rule.signUp(unique("admin") + "@fleet.test", "secret1", admin = true)
            val driverId = rule.addDriverWithAccount("سالم الحربي", phone, email, "temp123")
            rule.logout()
            val firestore = FirebaseFirestore.getInstance()
            // Written after logout, straight to Firestore and addressed by the driver id that
            // addDriverWithAccount returned, so the driver pages must load them from the store.
            firestore.collection("notifications").document(unique("N")).set(
                mapOf("id" to unique("N"), "receiverUid" to driverId, "title" to "تنبيه للسائق", "body" to "مرحبا", "status" to "UNREAD", "timestamp" to 1L)
            )
            firestore.collection("payments").document(unique("PAY")).set(
                mapOf("id" to unique("PAY"), "driverId" to driverId, "amount" to 700.0, "status" to "PAID", "createdAtTimestamp" to 1L)
            )
            rule.signIn(email, "temp123")
            rule.waitForTag("driver_navigation_bar")
            rule.waitForText("سالم الحربي")
            rule.waitForText("1") // the bell's unread badge
            rule.onNodeWithContentDescription("الإشعارات").performClick()
            rule.onNode(hasScrollAction()).performScrollToNode(hasText("تنبيه للسائق"))
            rule.onNodeWithText("الدفعات").performClick()
            // The payments page must show the seeded amount.
            rule.waitForText("700")
        }
    }

    @Test
    fun phoneLoginOpensTheRoleSwitcherAndASuspendedDriverIsRefused() {
        val activePhone = unique("055")
        val suspendedPhone = unique("056")
        launch().use {
            rule.signUp(unique("admin") + "@fleet.test", "secret1", admin = true)
            rule.addDriverWithAccount("ماجد الشهري", activePhone, unique("d") + "@fleet.test", "temp123")
            val suspendedId = rule.addDriverWithAccount("فهد العتيبي", suspendedPhone, unique("d") + "@fleet.test", "temp123")
            rule.tap("suspend_driver_$suspendedId")
            rule.type("suspend_reason_field", "مخالفة")
            rule.tap("confirm_suspend_button")
            // The unsuspend button appearing for this id marks the suspension as shown before
            // logging out.
            rule.waitForTag("unsuspend_driver_$suspendedId")
            rule.logout()

            rule.tap("mode_phone")
            rule.type("phone_input", suspendedPhone)
            rule.type("phone_password", "temp123")
            rule.tap("phone_submit")
            rule.waitForTag("phone_message")
            // Even with the correct password, the suspended driver gets only the suspended-account
            // message.
            rule.onNodeWithText("الحساب موقوف").assertIsDisplayed()

            // A registered phone alone does not sign in: the driver's account password is asked for.
            rule.type("phone_input", activePhone)
            rule.type("phone_password", "not-his")
            rule.tap("phone_submit")
            // The registered phone with a wrong password gets the wrong-credentials message and no
            // sign-in.
            rule.waitForText("بيانات الدخول خاطئة")
            rule.type("phone_password", "temp123")
            rule.tap("phone_submit")
            // Correct phone and password land on the role switcher, where the driver tab must be
            // present along with the driver navigation and greeting.
            rule.waitForTag("driver_role_tab")
            rule.onNodeWithTag("driver_navigation_bar").assertIsDisplayed()
            rule.waitForText("مرحباً ماجد الشهري")

            // The phone login keeps no account session, so a password change is refused, not reported done.
            rule.changePassword("newSecret9")
            rule.onNodeWithTag("change_password_result").assertTextEquals("يرجى تسجيل الدخول مجدداً لإجراء هذه العملية")
        }
    }

    @Test
    fun anOrderTheAdminCreatesShowsAtOnceInTheAdminListAndTheDriverOpenOrders() {
        val phone = unique("057")
        val customer = unique("شركة ")
        launch().use {
            rule.signUp(unique("admin") + "@fleet.test", "secret1", admin = true)
            rule.addDriverWithAccount("نايف الدوسري", phone, unique("d") + "@fleet.test", "temp123")
            rule.logout()
            rule.tap("mode_phone")
            rule.type("phone_input", phone)
            rule.type("phone_password", "temp123")
            rule.tap("phone_submit")
            // This driver's phone login also offers the admin tab, from which the order is
            // created.
            rule.waitForTag("admin_role_tab")

            rule.tap("admin_role_tab")
            rule.onNodeWithText("الطلبات").performClick()
            rule.tap("create_order_fab")
            rule.type("order_customer_field", customer)
            rule.type("order_from_field", "جدة")
            rule.type("order_to_field", "الرياض")
            rule.type("order_price_field", "900")
            rule.tap("order_create_button")
            rule.waitForIdle()
            // single() fails the test unless exactly one order has this customer name. Its
            // document id is then expected in the admin item's tag.
            val orderId = FirebaseFirestore.getInstance().collection("orders").whereEqualTo("customerName", customer).get().result.documents.single().id
            rule.waitForTag("admin_order_item_$orderId")

            rule.tap("driver_role_tab")
            rule.onNodeWithText("الطلبات").performClick()
            // The same id must appear among the driver's open orders after only a tab switch.
            rule.waitForTag("open_order_$orderId")
        }
    }

    @Test
    fun aJoinRequestIsStored() {
        val phone = unique("058")
        launch().use {
            rule.tap("mode_join")
            rule.type("join_name", "خالد الزهراني")
            rule.type("join_vehicle", "تريلا")
            rule.type("join_phone", phone)
            rule.type("join_password", "pass123")
            rule.tap("join_submit")
            rule.waitForTag("join_message")
        }
        // Queried after the scenario closed, by the phone typed into the form.
        val stored = FirebaseFirestore.getInstance().collection("driver_registrations").whereEqualTo("phone", phone).get().result
        assertEquals("خالد الزهراني", stored.documents.single().getString("fullName"))
        // Fails if any stored field value equals the typed password exactly.
        assertFalse("the chosen password is stored in plain text", "pass123" in stored.documents.single().data!!.values)
    }
}
