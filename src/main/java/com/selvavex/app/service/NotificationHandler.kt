package com.selvavex.app.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.selvavex.app.MainActivity
import com.selvavex.app.R
import java.util.concurrent.atomic.AtomicInteger

/**
 * Posts the app's Android notifications. With an order id, tapping the notification opens
 * MainActivity with the extra "ORDER_ID" (page 2 of the current role).
 */
class NotificationHandler(private val context: Context) {

    fun showNotification(title: String, body: String, channelId: String, orderId: String? = null) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channelName = if (channelId == "shipment_notifications") "إشعارات الشحنات" else "الإشعارات العامة"
            manager.createNotificationChannel(
                NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH)
            )
        }

        val builder = NotificationCompat.Builder(context, channelId)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(title)
            .setContentText(body)
            .setStyle(NotificationCompat.BigTextStyle().bigText(body))
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setAutoCancel(true)

        if (orderId != null) {
            val intent = Intent(context, MainActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                putExtra("ORDER_ID", orderId)
            }
            val pendingIntent = PendingIntent.getActivity(
                context,
                orderId.hashCode(),
                intent,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )
            builder.setContentIntent(pendingIntent)
        }

        // Without POST_NOTIFICATIONS granted (API 33+) the system drops the notification silently.
        manager.notify(nextNotificationId.incrementAndGet(), builder.build())
    }

    private companion object {
        val nextNotificationId = AtomicInteger(0)
    }
}
