/*
 * Builds the driver's account page as one lazy list: the active driver's details, a password
 * change form, and the notifications with an unread count. The typed password and the last change
 * result live in remembered local state. changePassword reports back through a callback that
 * stores the result and, on success, clears the field. Notifications come from userNotifications,
 * and marking one read goes through markNotificationRead, so its card changes only when that flow
 * emits again.
 */
package com.selvavex.app.ui.driver

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selvavex.app.data.local.NotificationEntity
import com.selvavex.app.ui.components.InfoItem
import com.selvavex.app.ui.theme.errorRed
import com.selvavex.app.ui.theme.polishPrimary
import com.selvavex.app.ui.theme.polishPrimaryContainer
import com.selvavex.app.ui.theme.polishTextSecondary
import com.selvavex.app.ui.theme.successGreen
import com.selvavex.app.ui.viewmodel.FleetViewModel

/**
 * The active driver's data, a password change with its result, and the signed-in user's
 * notifications, each unread one with a mark-read action.
 */
@Composable
fun DriverProfileScreen(viewModel: FleetViewModel) {
    val driver by viewModel.activeDriver.collectAsState()
    val notifications by viewModel.userNotifications.collectAsState()
    // Held with remember, so the typed text survives recomposition but is lost once this screen
    // leaves the composition.
    var newPassword by remember { mutableStateOf("") }
    // The last change's outcome: success flag and message.
    var passwordResult by remember { mutableStateOf<Pair<Boolean, String>?>(null) }

    LazyColumn(
        modifier = Modifier.fillMaxSize().padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        contentPadding = PaddingValues(bottom = 32.dp)
    ) {
        item { DriverPageTitle("حسابي 👤") }

        // The details card is added only while a driver is set; the password form and the
        // notifications appear either way.
        driver?.let { d ->
            item {
                Card(
                    modifier = Modifier.fillMaxWidth().testTag("driver_profile_card"),
                    shape = RoundedCornerShape(24.dp),
                    colors = CardDefaults.cardColors(containerColor = Color.White)
                ) {
                    Column(modifier = Modifier.padding(20.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        Text(d.name, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
                        InfoItem("رقم السائق", d.id)
                        InfoItem("الهاتف", d.phone)
                        InfoItem("المركبة", "${d.vehiclePlate} • ${d.vehicleModel}")
                        InfoItem("المهام المنجزة", d.completedTasksCount.toString(), successGreen)
                        // Suspension only adds this red line; nothing else on the page depends on
                        // it, so the password form stays usable.
                        if (d.isSuspended) Text("الحساب موقوف ⛔", color = errorRed, fontWeight = FontWeight.Bold)
                    }
                }
            }
        }

        item {
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(24.dp),
                colors = CardDefaults.cardColors(containerColor = Color.White)
            ) {
                Column(modifier = Modifier.padding(20.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    Text("تغيير كلمة المرور 🔒", fontWeight = FontWeight.Bold)
                    OutlinedTextField(
                        value = newPassword,
                        onValueChange = { newPassword = it },
                        label = { Text("كلمة المرور الجديدة") },
                        singleLine = true,
                        visualTransformation = PasswordVisualTransformation(),
                        modifier = Modifier.fillMaxWidth().testTag("new_password_field")
                    )
                    // enabled follows isNotBlank, so text made only of spaces can't be sent.
                    // Otherwise the text goes to changePassword exactly as typed, untrimmed.
                    Button(
                        onClick = {
                            viewModel.changePassword(newPassword) { ok, msg ->
                                passwordResult = ok to msg.orEmpty()
                                // The field is cleared only on success, so after a failure the
                                // typed text remains for another try. A null message is stored as
                                // empty text.
                                if (ok) newPassword = ""
                            }
                        },
                        enabled = newPassword.isNotBlank(),
                        modifier = Modifier.fillMaxWidth().testTag("change_password_button"),
                        shape = RoundedCornerShape(14.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = polishPrimary)
                    ) {
                        Text("تحديث كلمة المرور", fontWeight = FontWeight.Bold)
                    }
                    // The result appears after the first attempt and stays until the next attempt
                    // replaces it; its colour follows the success flag.
                    passwordResult?.let { (ok, msg) ->
                        Text(
                            msg,
                            modifier = Modifier.testTag("change_password_result"),
                            color = if (ok) successGreen else errorRed,
                            fontSize = 13.sp
                        )
                    }
                }
            }
        }

        item {
            // The count scans the whole list for status UNREAD on each recomposition. For example,
            // three notifications with two of them UNREAD give 2.
            Text(
                "الإشعارات 🔔 (${notifications.count { it.status == "UNREAD" }} غير مقروءة)",
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleMedium
            )
        }
        // An empty list still gets a placeholder item under the heading.
        if (notifications.isEmpty()) {
            item { DriverEmptyState(Icons.Default.Notifications, "لا توجد إشعارات.") }
        } else {
            items(notifications) { notification ->
                NotificationItem(notification) {
                    // The receiver uid passed along comes from the notification itself, not from
                    // the active driver.
                    viewModel.markNotificationRead(notification.id, notification.receiverUid)
                }
            }
        }
    }
}

/**
 * Draws one notification. An unread one gets the container colour, a bold title and the mark-read
 * button; a read one gets none of these.
 */
@Composable
private fun NotificationItem(notification: NotificationEntity, onMarkRead: () -> Unit) {
    // Any status other than UNREAD counts as read, so no mark-read button is shown for it.
    val unread = notification.status == "UNREAD"
    Card(
        modifier = Modifier.fillMaxWidth().testTag("notification_${notification.id}"),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = if (unread) polishPrimaryContainer else Color.White)
    ) {
        Row(modifier = Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(modifier = Modifier.weight(1f)) {
                Text(notification.title, fontWeight = if (unread) FontWeight.Bold else FontWeight.Normal)
                Text(notification.body, fontSize = 13.sp)
                Text(notification.timestampFormatted, color = polishTextSecondary, fontSize = 11.sp)
            }
            if (unread) {
                TextButton(onClick = onMarkRead, modifier = Modifier.testTag("mark_read_${notification.id}")) {
                    Text("تحديد كمقروء")
                }
            }
        }
    }
}
