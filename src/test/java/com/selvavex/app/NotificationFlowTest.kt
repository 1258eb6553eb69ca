/*
 * Checks the path from a new open order to a system notification, and from that notification's tap
 * back into the app. A driver signs up in one activity, and the order is created through
 * FleetRepository. The notification raised is read from Robolectric's NotificationManager shadow.
 * Its PendingIntent's saved intent then launches a second MainActivity, which must open on the
 * driver's task page.
 */
package com.selvavex.app

import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.selvavex.app.data.repository.FleetRepository
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class NotificationFlowTest {
    /** Empty: the tap on the notification starts MainActivity itself, with the notification's intent. */
    @get:Rule
    val rule = createEmptyComposeRule()

    @Before
    fun start() = signedOut()

    @Test
    fun newOpenOrderRaisesNotificationWhoseTapOpensMyTasks() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // Assigned inside use, which runs its block exactly once, so Kotlin accepts the val.
        val tap: Intent
        ActivityScenario.launch(MainActivity::class.java).use {
            rule.signUp(unique("driver") + "@fleet.test", "secret1", admin = false, driverId = unique("DRV-"), name = "سائق")
            rule.waitForIdle()
            // The admin, on another device, publishes an open order.
            val from = unique("الدمام ")
            val orderId = runBlocking { FleetRepository().createOrder("عميل", from, "جدة", "أثاث", "MSCU-2", 0.0, null, 900.0) }
            rule.waitForIdle()
            val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
                .single { it.channelId == "shipment_notifications" && it.extras.getCharSequence(Notification.EXTRA_TEXT)!!.contains(from) }
            // The Intent saved in the notification's PendingIntent, which must carry the order id.
            tap = shadowOf(notification.contentIntent).savedIntent
            assertEquals(orderId, tap.getStringExtra("ORDER_ID"))
        }
        // The first activity is closed before this launch, which starts MainActivity with the
        // tapped intent.
        ActivityScenario.launch<MainActivity>(tap).use {
            rule.waitForText("مهمتي ومراحل الشحنة")
        }
    }
}
