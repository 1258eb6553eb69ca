/*
 * Drives the driver's side of the app end to end through the real MainActivity. Each test first
 * has an admin set up data, either through the screens or by writing Firestore documents directly,
 * then signs in as the driver and checks what the pages show and what they write back.
 * driverSignedIn is the shared setup every test calls, and it returns the ids it made in a Fleet.
 * The two rules run in order, so any earlier session is gone before the activity starts. The
 * TestFlows helpers do all the tapping, typing and waiting by test tag.
 */
package com.selvavex.app

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.firebase.firestore.FirebaseFirestore
import com.selvavex.app.data.local.NotificationEntity
import com.selvavex.app.data.local.PaymentEntity
import com.selvavex.app.data.model.ShippingStage
import com.selvavex.app.data.repository.CloudinaryUploader
import com.selvavex.app.stubs.UploadStubServer
import java.io.ByteArrayInputStream
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The driver's pages (issue 7), each job from the admin's data to what the driver sees. A taller screen than
 * Robolectric's default 320x470dp, which squeezes the location page's button to nothing.
 */
@Config(qualifiers = "w320dp-h640dp")
@RunWith(AndroidJUnit4::class)
class DriverPagesTest {
    // The activity starts (and restores any session) before @Before runs: sign out ahead of it.
    @get:Rule(order = 0)
    val signOutFirst = object : ExternalResource() { override fun before() = signedOut() }

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    @Before
    fun start() = signedOut()

    /**
     * Carries what driverSignedIn created. orderId is null when no order was asked for, so tests
     * that need it read it with !!.
     */
    private class Fleet(val adminEmail: String, val driverEmail: String, val driverId: String, val orderId: String?)

    private val db get() = FirebaseFirestore.getInstance()

    /**
     * Returns the id of the first document whose field equals value, or null when no document
     * matches.
     */
    private fun firstId(collection: String, field: String, value: String): String? =
        db.collection(collection).whereEqualTo(field, value).get().result.documents.firstOrNull()?.id

    /**
     * Reads the node's Text semantics and joins its parts with commas. The node must carry text,
     * because the config lookup throws otherwise.
     */
    private fun textOf(tag: String) = rule.onNodeWithTag(tag).fetchSemanticsNode().config[SemanticsProperties.Text].joinToString()

    /** An admin adds a driver with an account (and, if asked, an open order); then the driver signs in. */
    private fun driverSignedIn(withOrder: Boolean): Fleet {
        // Accounts and documents outlive a single test, so every name, email and phone is made
        // unique. The customer name is what later finds the order.
        val admin = unique("admin") + "@fleet.test"
        val driverEmail = unique("driver") + "@fleet.test"
        val phone = unique("05")
        val customer = unique("عميل ")
        rule.signUp(admin, PW, admin = true)
        // Still signed in as the admin, this creates the driver and its login and returns the
        // driver document's id.
        val driverId = rule.addDriverWithAccount(unique("سائق "), phone, driverEmail, PW)
        var orderId: String? = null
        if (withOrder) {
            // The order form is filled with customer, route and price only; the other fields are
            // left untouched.
            rule.nav("الطلبات")
            rule.onNodeWithTag("create_order_fab").performClick()
            rule.type("order_customer_field", customer)
            rule.type("order_from_field", "الدمام")
            rule.type("order_to_field", "جدة")
            rule.type("order_price_field", "1500")
            rule.tap("order_create_button")
            // The order document appears asynchronously after the form is sent, so the query is
            // polled for up to 10 s before its id is read.
            rule.waitUntil(10_000) { firstId("orders", "customerName", customer) != null }
            orderId = firstId("orders", "customerName", customer)
        }
        // The admin must log out before the driver can sign in on the same device. The driver's
        // bottom bar marks a finished sign-in.
        rule.logout()
        rule.signIn(driverEmail, PW)
        rule.waitForTag("driver_navigation_bar")
        return Fleet(admin, driverEmail, driverId, orderId)
    }

    @Test
    fun driverAcceptsOpenOrderAndTakesItThroughTheStagesToCompleted() {
        // Points uploads at the local UploadStubServer, because stage 3 uploads a photo further
        // down.
        System.setProperty(CloudinaryUploader.API_BASE_PROPERTY, UploadStubServer.start())
        val fleet = driverSignedIn(withOrder = true)
        val orderId = fleet.orderId!!
        rule.nav("الطلبات")
        // The open order's card may be below the fold, so the list is scrolled to it first. The
        // accept button is then matched inside that card, since other cards carry the same button
        // text.
        rule.scrollTo(hasTestTag("open_order_$orderId"))
        rule.onNode(hasText("قبول الطلب") and hasAnyAncestor(hasTestTag("open_order_$orderId")))
            .performScrollTo().performClick()
        // Accepting moves on to My tasks, where the order's stepper waits at stage 2.
        rule.waitForTag("milestone_stepper")
        // The order id shows on the stepper card, and the next-stage line names stage 2 by its
        // emoji.
        rule.waitForText(orderId)
        rule.waitForText("المرحلة التالية: ${ShippingStage.ARRIVED_LOADING.iconEmoji}")
        rule.tap("milestone_complete_button")

        rule.waitForText("المرحلة التالية: ${ShippingStage.CONTAINER_LOADED.iconEmoji}")
        // Robolectric's content resolver serves three bytes for this URI, so the picker result
        // below has something to read and upload.
        val photo = Uri.parse("content://com.selvavex.test/loading.jpg")
        shadowOf(rule.activity.contentResolver).registerInputStream(photo, ByteArrayInputStream(byteArrayOf(1, 2, 3)))
        // Hands the URI back as the picker's result; the confirmation text shows that the form
        // holds it.
        rule.pickImage("milestone_pick_photo", photo)
        rule.waitForText("تم اختيار صورة ✅")
        rule.type("milestone_notes_field", "الحاوية مغلقة ومؤمنة")
        rule.tap("milestone_complete_button")
        // The uploaded photo is attached to stage 3's milestone.
        rule.waitForText("📷 صورة مرفقة")

        // The four remaining stages need no photo or notes. Each is confirmed once its line names
        // it, and after FINISHED the task list is empty.
        listOf(ShippingStage.ON_THE_WAY, ShippingStage.ARRIVED_DESTINATION, ShippingStage.CARGO_DELIVERED, ShippingStage.FINISHED)
            .forEach { stage ->
                rule.waitForText("المرحلة التالية: ${stage.iconEmoji} ${stage.titleAr}")
                rule.tap("milestone_complete_button")
            }
        rule.waitForText("ليس لديك مهام مقبولة حالياً")
        // The finished order moves to the completed page.
        rule.nav("المنجزة")
        rule.scrollTo(hasTestTag("completed_order_$orderId"))
        rule.onNodeWithTag("completed_order_$orderId").assertIsDisplayed()
    }

    @Test
    fun paymentWrittenForTheDriverIsConfirmedOnPaymentsPage() {
        val fleet = driverSignedIn(withOrder = true)
        // The payment is written straight to Firestore with status PAID, and the driver's page is
        // expected to pick it up live without a reload.
        val paymentId = unique("PAY-")
        db.collection("payments").document(paymentId).set(
            PaymentEntity(
                id = paymentId, orderId = fleet.orderId!!, driverId = fleet.driverId, amount = 1500.0,
                method = "تحويل بنكي", transactionNumber = unique("TX"), accountantName = "المحاسب", status = "PAID"
            )
        )
        rule.nav("الدفعات")
        rule.waitForTag("payment_$paymentId")
        // Confirming shows the success line and a received label, and this payment's confirm
        // button goes away.
        rule.tap("confirm_payment_$paymentId")
        rule.waitForText("تم تأكيد استلام المبلغ بنجاح ✅")
        rule.onNodeWithTag("payments_status_message").assertTextEquals("تم تأكيد استلام المبلغ بنجاح ✅")
        rule.waitForText("تم الاستلام ✅")
        // waitUntil with no timeout waits the default one second for the button to leave the tree.
        rule.waitUntil { rule.onAllNodes(hasTestTag("confirm_payment_$paymentId")).fetchSemanticsNodes().isEmpty() }
        // The Firestore document itself must have moved from PAID to CONFIRMED.
        assertEquals("CONFIRMED", db.collection("payments").document(paymentId).get().result.getString("status"))
    }

    @Test
    fun sentLocationShowsOnTheAdminsLiveMap() {
        val fleet = driverSignedIn(withOrder = false)
        rule.nav("موقعي")
        rule.waitForTag("driver_position_text")
        // The position text before sending; sending has finished once this text changes.
        val before = textOf("driver_position_text")
        rule.tap("send_location_button")
        rule.waitUntil(10_000) { textOf("driver_position_text") != before }
        // The driver's page rounds to 5 places; the expected map text comes from the stored position itself,
        // so a value such as x.xxxx25 does not round differently twice.
        val stored = db.collection("drivers").document(fleet.driverId).get().result
        // Both fields must hold Doubles; the cast fails the test otherwise.
        val (lat, lng) = listOf(stored.get("lastLat") as Double, stored.get("lastLng") as Double)

        // The map is on the admin's side, so the test switches accounts.
        rule.logout()
        rule.signIn(fleet.adminEmail, PW)
        rule.waitForTag("admin_navigation_bar")
        rule.nav("الرئيسية")
        rule.scrollTo(hasTestTag("open_live_map_button"))
        rule.tap("open_live_map_button")
        rule.scrollTo(hasTestTag("tracking_item_${fleet.driverId}"))
        // The map row shows four decimals with a point separator, whatever the default locale. For
        // example, lat 24.713552 and lng 46.675296 give 📍 24.7136, 46.6753.
        rule.onNodeWithTag("tracking_position_${fleet.driverId}")
            .assertTextEquals("📍 %.4f, %.4f".format(Locale.US, lat, lng))
    }

    @Test
    fun bellOpensProfileAndMarkingANotificationReadLowersTheBadge() {
        val fleet = driverSignedIn(withOrder = false)
        // Two notifications are addressed to the driver id, so the bell's badge should reach 2
        // once they arrive.
        val ids = List(2) { unique("note-") }
        ids.forEach { id ->
            db.collection("notifications").document(id)
                .set(NotificationEntity(id = id, receiverUid = fleet.driverId, title = "تنبيه $id", body = "رسالة للسائق"))
        }
        // The badge is found as the node that has both the bell's content description and the
        // count text.
        val badge = { count: String -> hasContentDescription("الإشعارات") and hasText(count) }
        rule.waitUntil(10_000) { rule.onAllNodes(badge("2")).fetchSemanticsNodes().isNotEmpty() }
        // The bell opens the driver's profile page, where the notification list sits.
        rule.onNodeWithContentDescription("الإشعارات").performClick()
        rule.waitForTag("driver_profile_card")
        rule.scrollTo(hasTestTag("mark_read_${ids[0]}"))
        // Marking one notification read lowers the unread count from 2 to 1.
        rule.tap("mark_read_${ids[0]}")
        rule.waitUntil(10_000) { rule.onAllNodes(badge("1")).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun changedPasswordSignsInAndTheOldOneNoLonger() {
        val fleet = driverSignedIn(withOrder = false)
        // Changes the signed-in driver's password through the profile page.
        rule.changePassword("newSecret9")
        rule.onNodeWithTag("change_password_result").assertTextEquals("تم تحديث كلمة المرور بنجاح ✅")

        rule.logout()
        // Signing in with the old password must fail, showing the auth error on the sign-in
        // screen.
        rule.signIn(fleet.driverEmail, PW)
        rule.waitForTag("auth_error")
        // The email typed by signIn stays in its field; only the password is replaced before
        // submitting again.
        rule.onNodeWithTag("signin_password").performTextReplacement("newSecret9")
        rule.tap("signin_submit")
        rule.waitForTag("driver_navigation_bar")
    }

    private companion object {
        /**
         * One password for every account these tests create.
         */
        const val PW = "secret1"
    }
}
