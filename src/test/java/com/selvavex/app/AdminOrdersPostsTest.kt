/*
 * Checks admin order creation from the quick dialog and from the Orders page, and a post with an
 * uploaded image. Both orders go through fillOrder and are then found under the open filter by
 * their admin_order_item_ tag plus origin text. The post test points the uploader at a stub server
 * and backs a fake content URI with Robolectric's resolver shadow, so picking and uploading the
 * image use no real file or remote host.
 */
package com.selvavex.app

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.selvavex.app.data.repository.CloudinaryUploader
import com.selvavex.app.stubs.UploadStubServer
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class AdminOrdersPostsTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Before
    fun start() = rule.startSignedOut()

    /** Leaves no session behind for the next test's activity to restore. */
    @After
    fun end() = signedOut()

    @Test
    fun ordersFromTheOrdersPageAndTheQuickDialogShowUnderOpenWithPriceAndOpenTheirStages() {
        rule.signUp(unique("admin") + "@fleet.test", "secret1", admin = true)
        val quickFrom = unique("Jeddah")
        rule.tapInList("quick_create_order_button")
        fillOrder(quickFrom, "1250.5")

        rule.onNode(hasText("الطلبات") and hasClickAction()).performClick()
        val pageFrom = unique("Dammam")
        rule.tap("create_order_fab")
        fillOrder(pageFrom, "830.0")

        // Clicks the open filter chip. Each order must then show its price as typed with the
        // currency suffix, e.g. 1250.5 becomes 1250.5 ريال.
        rule.onNode(hasText("مفتوح 📦", substring = true) and hasClickAction()).performClick()
        orderWith(quickFrom, "1250.5 ريال")
        orderWith(pageFrom, "830.0 ريال")
        rule.onNode(order(pageFrom)).performClick()
        rule.waitForText("تفاصيل ومراحل الشحنة")
        // The stage stepper's tag confirms that the details screen of the clicked order rendered.
        rule.waitForTag("milestone_stepper")
    }

    @Test
    fun postWithAPickedImageIsUploadedShownAndDeleted() {
        System.setProperty(CloudinaryUploader.API_BASE_PROPERTY, UploadStubServer.start())
        val picture = Uri.parse("content://com.selvavex.test/picture.png")
        // Reading the picked URI then yields these three bytes as the image content.
        shadowOf(rule.activity.contentResolver).registerInputStream(picture, byteArrayOf(1, 2, 3).inputStream())
        rule.signUp(unique("admin") + "@fleet.test", "secret1", admin = true)
        rule.onNode(hasText("المنشورات") and hasClickAction()).performClick()

        val title = unique("Notice")
        rule.tap("create_post_fab")
        rule.type("post_title_field", title)
        rule.type("post_description_field", "تعليمات السلامة")
        rule.pickImage("post_pick_image_button", picture)
        // Waiting for the picked-image notice makes sure the image is attached before the post is
        // submitted.
        rule.waitForText("تم اختيار صورة")
        rule.tap("post_create_button")

        val card = SemanticsMatcher("post card") {
            it.config.getOrNull(SemanticsProperties.TestTag)?.startsWith("post_card_") == true
        } and hasAnyDescendant(hasText(title))
        rule.scrollTo(card)
        rule.waitForText("صورة مرفقة: http://127.0.0.1")
        // removePrefix leaves only the post id, which the delete button's tag also carries.
        val id = rule.onNode(card).fetchSemanticsNode().config[SemanticsProperties.TestTag].removePrefix("post_card_")
        rule.tap("delete_post_$id")
        // Deletion is confirmed once no node carries the card's tag, within 10 s.
        rule.waitUntil(10_000) { rule.onAllNodesWithTag("post_card_$id").fetchSemanticsNodes().isEmpty() }
    }

    /**
     * Fills every order field and submits. Only origin and price differ between calls.
     */
    private fun fillOrder(from: String, price: String) {
        rule.type("order_customer_field", "شركة الأفق")
        rule.type("order_from_field", from)
        rule.type("order_to_field", "Riyadh")
        rule.type("order_cargo_field", "Steel")
        rule.type("order_container_field", "CONT-77")
        rule.type("order_weight_field", "12000")
        rule.type("order_price_field", price)
        rule.tap("order_create_button")
    }

    private fun order(from: String) = SemanticsMatcher("admin order item") {
        it.config.getOrNull(SemanticsProperties.TestTag)?.startsWith("admin_order_item_") == true
    } and hasText(from, substring = true)

    /**
     * Scrolls to the order, then requires that same node to show the price too. fetchSemanticsNode
     * throws and fails the test if it does not.
     */
    private fun orderWith(from: String, price: String) {
        rule.scrollTo(order(from))
        rule.onNode(order(from) and hasText(price, substring = true)).fetchSemanticsNode()
    }
}
