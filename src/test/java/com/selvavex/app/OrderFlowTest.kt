/*
 * Runs the order life cycle through the UI from both roles. In the first test an admin creates an
 * order and checks its card. In the second, a driver accepts the order and confirms every stage
 * after the first, adding a photo and notes at stage 3; the admin then sees a timestamp for each
 * stage. Between screens the test reads the order, milestone and notification documents from
 * Firestore, and fetches the uploaded photo back from its URL. createOrder, count and
 * showsCompletedTasks are this file's own helpers beside those in TestFlows.
 */
package com.selvavex.app

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.firebase.firestore.FirebaseFirestore
import com.selvavex.app.data.model.ShippingStage
import com.selvavex.app.data.repository.CloudinaryUploader
import com.selvavex.app.stubs.UploadStubServer
import java.io.ByteArrayInputStream
import java.net.URL
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class OrderFlowTest {
    /** Signs out before the rule starts MainActivity, so the app opens on the sign-in screen. */
    @get:Rule(order = 0)
    val signedOutFirst = object : ExternalResource() {
        override fun before() = signedOut()
    }

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun adminCreatesOrderAndSeesPriceAndContainerOnItsCard() {
        rule.signUp(unique("admin") + "@fleet.test", "secret1", admin = true)
        val from = rule.createOrder()
        // Admin cards are matched by tag prefix plus the unique from-location; the price typed as
        // 1500 shows as 1500.0.
        rule.onNode(tagStartingWith("admin_order_item_") and hasText(from))
            .assert(hasText("1500.0 ريال"))
            .assert(hasText("MSCU-1"))
    }

    @Test
    fun driverTakesOrderThroughSevenStagesAndAdminSeesEachStepWithItsTime() {
        val base = UploadStubServer.start()
        System.setProperty(CloudinaryUploader.API_BASE_PROPERTY, base)
        val photo = "photo-bytes".toByteArray()
        shadowOf(ApplicationProvider.getApplicationContext<Application>().contentResolver)
            .registerInputStreamSupplier(PHOTO_URI) { ByteArrayInputStream(photo) }
        val adminEmail = unique("admin") + "@fleet.test"
        rule.signUp(adminEmail, "secret1", admin = true)
        val driverEmail = unique("driver") + "@fleet.test"
        rule.addDriverWithAccount(unique("سائق "), unique("05"), driverEmail, "secret1")
        val from = rule.createOrder()
        // The unique from-location matches exactly one order document.
        val orderId = store.collection("orders").whereEqualTo("fromLocation", from).get().result.documents.single().id
        rule.logout()

        rule.signIn(driverEmail, "secret1")
        rule.waitForTag("driver_navigation_bar")
        // The driver's home card must show 0 completed tasks before the order is taken, so the
        // later 1 comes from this order.
        rule.waitUntil(10_000) { rule.showsCompletedTasks(0) }
        rule.nav("الطلبات")
        rule.onNode(hasScrollToIndexAction()).performScrollToNode(hasTestTag("open_order_$orderId"))
        // The accept button is looked up inside this order's card, since every open card has one.
        rule.onNode(hasText("قبول الطلب") and hasAnyAncestor(hasTestTag("open_order_$orderId"))).performScrollTo().performClick()
        // After accepting, the page changes. Waiting for a single lazy list lets the onNode call
        // below match exactly one node.
        rule.waitUntil(10_000) { rule.count(hasScrollToIndexAction()) == 1 }
        rule.onNode(hasScrollToIndexAction()).performScrollToNode(hasTestTag("milestone_stepper"))
        val note = unique("الحاوية مختومة ")
        // Stage 1 needs no confirmation here; each later stage, in entries order, is confirmed
        // once.
        for (stage in ShippingStage.entries.drop(1)) {
            // The form for this stage is up once the previous stages each show their milestone.
            rule.waitUntil(10_000) {
                // For stage k, the confirm line must name the stage and k-1 clock marks must show,
                // one per finished stage. For CONTAINER_LOADED, with stepIndex 3, that means two
                // marks.
                rule.count(hasText("تأكيد: ${stage.titleAr}")) == 1 && rule.count(hasText("🕒", substring = true)) == stage.stepIndex - 1
            }
            // Stage 3 takes a photo, a batch image from the same URI, and the notes that are
            // checked on the order below.
            if (stage == ShippingStage.CONTAINER_LOADED) {
                rule.pickImage("milestone_pick_photo", PHOTO_URI)
                rule.pickImage("milestone_pick_batch", PHOTO_URI)
                rule.type("milestone_notes_field", note)
            }
            rule.tap("milestone_complete_button")
        }
        rule.waitForText("ليس لديك مهام مقبولة حالياً")
        rule.nav("الرئيسية")
        // The completed count on the home card reaches 1 once the last stage is done.
        rule.waitUntil(10_000) { rule.showsCompletedTasks(1) }

        // The photo picked at stage 3 went to the upload stand-in; its URL is on the milestone.
        val milestones = store.collection("milestones").whereEqualTo("orderId", orderId).get().result.documents
        // Exactly one milestone must have step index 3, and its image URL must serve back the
        // original bytes.
        val photoUrl = milestones.single { it.getLong("stageStepIndex") == 3L }.getString("imageUri")!!
        assertTrue(photoUrl, photoUrl.startsWith(base))
        assertArrayEquals(photo, URL(photoUrl).readBytes())
        val order = store.collection("orders").document(orderId).get().result
        assertEquals(note, order.getString("loadingNotes"))
        // The loading photo list holds one URL, which is also on the upload server.
        assertTrue((order.get("loadingPhotos") as List<*>).single().toString().startsWith(base))
        // Each step recorded a notification.
        val notes = store.collection("notifications").get().result.documents.filter { it.getString("title")!!.contains("($orderId)") }
        assertEquals(1, notes.count { it.getString("title")!!.startsWith("تم قبول الطلب") })
        // There is one stage-update body per stage after the first. Both sides are sorted, so the
        // order in which they were written does not matter.
        assertEquals(
            ShippingStage.entries.drop(1).map { "وصلت الشحنة إلى مرحلة: ${it.titleAr}" }.sorted(),
            notes.filter { it.getString("title")!!.startsWith("تحديث حالة الشحنة") }.map { it.getString("body")!! }.sorted()
        )

        rule.logout()
        rule.signIn(adminEmail, "secret1")
        rule.waitForTag("admin_navigation_bar")
        rule.nav("الطلبات")
        rule.onNode(hasScrollToIndexAction()).performScrollToNode(hasTestTag("admin_order_item_$orderId"))
        rule.onNodeWithTag("admin_order_item_$orderId").performScrollTo().performClick()
        val times = hasText("🕒", substring = true) and hasAnyAncestor(hasTestTag("milestone_stepper"))
        // Seven clock marks, one per stage including the first.
        rule.waitUntil(10_000) { rule.count(times) == 7 }
        rule.onAllNodes(times, useUnmergedTree = true).fetchSemanticsNodes().forEach {
            // Each mark must carry an hour and minutes, such as 🕒 9:05 or 🕒 14:30.
            assertTrue(Regex("🕒 \\d{1,2}:\\d{2}").containsMatchIn(it.config[SemanticsProperties.Text].joinToString()))
        }
    }

    private val store get() = FirebaseFirestore.getInstance()

    /**
     * Fills every field of the order form and waits until the new order's from-location shows. It
     * returns that unique text for later lookups.
     */
    private fun ComposeTestRule.createOrder(): String {
        nav("الطلبات")
        onNodeWithTag("create_order_fab").performClick()
        val from = unique("الدمام ")
        type("order_customer_field", unique("عميل "))
        type("order_from_field", from)
        type("order_to_field", "جدة")
        type("order_cargo_field", "أجهزة")
        type("order_container_field", "MSCU-1")
        type("order_weight_field", "12000")
        type("order_price_field", "1500")
        type("order_notes_field", "هش")
        onNodeWithTag("order_create_button").performClick()
        waitForText(from)
        return from
    }

    /**
     * Counts in the unmerged tree, so texts inside merged cards are counted one by one.
     */
    private fun ComposeTestRule.count(matcher: SemanticsMatcher) =
        onAllNodes(matcher, useUnmergedTree = true).fetchSemanticsNodes().size

    /** The figure beside "المهام المنجزة" on the driver's home card. */
    private fun ComposeTestRule.showsCompletedTasks(n: Int): Boolean {
        // Collects the texts under the card in tree order, with nodes that have no text mapped to
        // null so positions stay aligned. The value read is the text right after the label.
        val texts = onAllNodes(hasAnyAncestor(hasTestTag("driver_home_card")), useUnmergedTree = true).fetchSemanticsNodes()
            .map { it.config.getOrNull(SemanticsProperties.Text)?.joinToString() }
        return texts.getOrNull(texts.indexOf("المهام المنجزة") + 1) == n.toString()
    }

    /**
     * Matches nodes whose test tag starts with prefix; untagged nodes never match.
     */
    private fun tagStartingWith(prefix: String) = SemanticsMatcher("tag starts with $prefix") {
        it.config.getOrNull(SemanticsProperties.TestTag)?.startsWith(prefix) == true
    }

    private companion object {
        val PHOTO_URI: Uri = Uri.parse("content://com.selvavex.app.test/photo.jpg")
    }
}
