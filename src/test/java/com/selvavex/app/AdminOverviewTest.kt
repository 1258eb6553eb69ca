/*
 * Checks that the dashboard counters, reports, settings GPS entries and live map reflect drivers
 * and orders the test adds. Counters are parsed as integers from tagged text nodes scrolled into
 * view. The first test compares them as deltas against a snapshot, not as absolute numbers. A
 * driver's id, read from its item tag, links its GPS entry in settings to its tracking item on the
 * live map.
 */
package com.selvavex.app

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.text.AnnotatedString
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class AdminOverviewTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Before
    fun start() = rule.startSignedOut()

    /** Leaves no session behind for the next test's activity to restore. */
    @After
    fun end() = signedOut()

    @Test
    fun dashboardCountsGrowByTheTwoDriversAndTwoOrdersAdded() {
        rule.signUp(unique("admin") + "@fleet.test", "secret1", admin = true)
        val stats = listOf("stat_total_drivers", "stat_online_drivers", "stat_open_orders", "stat_in_progress_orders", "stat_completed_orders")
        // The indexes of before follow the order of the stats list, e.g. before[2] is open orders.
        val before = stats.map { number(it) }

        rule.nav("السائقون")
        addDriver()
        addDriver()
        rule.nav("الرئيسية")
        rule.tapInList("quick_create_order_button")
        addOrder("500")
        rule.tapInList("quick_create_order_button")
        addOrder("600")

        // Waits for open orders to reach before+2, e.g. 3 to 5. It then requires both driver
        // counts to be +2 and in-progress and completed to be unchanged.
        rule.waitUntil(10_000) { number("stat_open_orders") == before[2] + 2 }
        assertEquals(listOf(before[0] + 2, before[1] + 2, before[2] + 2, before[3], before[4]), stats.map { number(it) })
    }

    @Test
    fun reportsSettingsAndLiveMapShowTheFleetAndGpsRefreshMovesADriver() {
        rule.signUp(unique("admin") + "@fleet.test", "secret1", admin = true)
        rule.nav("السائقون")
        val name = addDriver()
        val id = itemId("driver_item_", name)
        rule.nav("الرئيسية")
        rule.tapInList("quick_create_order_button")
        addOrder("700")
        rule.waitForIdle()
        // Read after idling so the report values below are compared with the dashboard's current
        // state.
        val drivers = number("stat_total_drivers")
        val open = number("stat_open_orders")

        rule.nav("التقارير")
        rule.scrollTo(hasTestTag("report_open_orders"))
        // The report must show the same number as the dashboard counter, compared as text.
        assertEquals("$open", text("report_open_orders"))
        rule.scrollTo(hasTestTag("report_total_drivers"))
        assertEquals("$drivers", text("report_total_drivers"))

        rule.nav("الإعدادات")
        rule.waitForTag("system_info_card")
        rule.scrollTo(hasTestTag("gps_position_$id"))
        val old = text("gps_position_$id")
        rule.tap("gps_refresh_$id")
        // Refreshing GPS must change the position text within 10 s. The new text is kept for the
        // live-map check.
        rule.waitUntil(10_000) { text("gps_position_$id") != old }
        val moved = text("gps_position_$id")

        rule.nav("الرئيسية")
        rule.tapInList("open_live_map_button")
        rule.scrollTo(hasTestTag("tracking_item_$id"))
        // The live map must show the same position text after a pin emoji.
        assertEquals("📍 $moved", text("tracking_position_$id"))
    }

    private fun addDriver(): String {
        val name = unique("Driver")
        rule.tap("add_driver_fab")
        rule.type("driver_name_field", name)
        rule.type("driver_phone_field", unique("0511"))
        rule.type("driver_plate_field", "XYZ-900")
        rule.type("driver_model_field", "MAN TGX")
        rule.type("driver_email_field", unique("drv") + "@fleet.test")
        rule.type("driver_password_field", "secret1")
        rule.tap("driver_save_button")
        // Called only to block until the saved driver is listed, and the returned id is discarded.
        itemId("driver_item_", name)
        return name
    }

    /**
     * Fills only customer, origin, destination and price, so the quick dialog is expected to
     * accept an order without cargo, container or weight.
     */
    private fun addOrder(price: String) {
        rule.type("order_customer_field", "مؤسسة النقل")
        rule.type("order_from_field", unique("Tabuk"))
        rule.type("order_to_field", "Abha")
        rule.type("order_price_field", price)
        rule.tap("order_create_button")
    }

    /**
     * Joins all text pieces of the node. config[...] throws when the node has no text, which fails
     * the test.
     */
    private fun text(tag: String) =
        rule.onNodeWithTag(tag).fetchSemanticsNode().config[SemanticsProperties.Text].joinToString(transform = AnnotatedString::text)

    private fun number(tag: String): Int {
        rule.scrollTo(hasTestTag(tag))
        // toInt throws on non-numeric text, failing the test instead of comparing.
        return text(tag).toInt()
    }

    /** Scrolls the page's list to the item tagged [prefix]<id> that shows [name], and returns the id. */
    private fun itemId(prefix: String, name: String): String {
        val item = SemanticsMatcher(prefix) {
            it.config.getOrNull(SemanticsProperties.TestTag)?.startsWith(prefix) == true
        } and hasAnyDescendant(hasText(name))
        rule.scrollTo(item)
        // With prefix driver_item_, a tag of driver_item_DRV-417 returns DRV-417.
        return rule.onNode(item).fetchSemanticsNode().config[SemanticsProperties.TestTag].removePrefix(prefix)
    }
}
