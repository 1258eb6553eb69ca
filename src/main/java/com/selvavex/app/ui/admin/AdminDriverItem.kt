package com.selvavex.app.ui.admin

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selvavex.app.data.local.DriverEntity
import com.selvavex.app.ui.theme.errorRed
import com.selvavex.app.ui.theme.polishPrimary
import com.selvavex.app.ui.theme.successGreen

/**
 * A driver's card in the admin list: status, vehicle and completed tasks, with edit, suspend (a
 * reason is asked for) or unsuspend, and the reset action (confirmed first; passes driver.id).
 */
@Composable
fun AdminDriverItem(
    driver: DriverEntity,
    onEdit: () -> Unit,
    onSuspendToggle: (isSuspended: Boolean, reason: String) -> Unit,
    onReset: (driverId: String) -> Unit
) {
    var showSuspendDialog by remember { mutableStateOf(false) }
    var showResetDialog by remember { mutableStateOf(false) }
    var reason by remember { mutableStateOf("") }
    val status = when {
        driver.isSuspended -> Pair("موقوف", errorRed)
        driver.isOnline -> Pair("متصل", successGreen)
        else -> Pair("غير متصل", Color.Gray)
    }

    Card(
        modifier = Modifier.fillMaxWidth().testTag("driver_item_${driver.id}"),
        shape = RoundedCornerShape(20.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
    ) {
        Column(modifier = Modifier.padding(16.dp)) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Column(modifier = Modifier.weight(1f)) {
                    Text(driver.name, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
                    Text(driver.phone, color = Color.Gray, fontSize = 13.sp)
                }
                Surface(shape = RoundedCornerShape(12.dp), color = status.second.copy(alpha = 0.1f)) {
                    Text(
                        text = status.first,
                        modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp),
                        color = status.second,
                        fontSize = 11.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
            }
            Spacer(modifier = Modifier.height(8.dp))
            Text("🚛 ${driver.vehiclePlate} • ${driver.vehicleModel}", fontSize = 13.sp)
            Text("المهام المنجزة: ${driver.completedTasksCount}", color = Color.Gray, fontSize = 12.sp)
            if (driver.isSuspended && !driver.suspensionReason.isNullOrBlank()) {
                Text("سبب الإيقاف: ${driver.suspensionReason}", color = errorRed, fontSize = 12.sp)
            }
            Spacer(modifier = Modifier.height(4.dp))
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                TextButton(onClick = onEdit, modifier = Modifier.testTag("edit_driver_${driver.id}")) {
                    Text("تعديل", color = polishPrimary)
                }
                if (driver.isSuspended) {
                    TextButton(
                        onClick = { onSuspendToggle(false, "") },
                        modifier = Modifier.testTag("unsuspend_driver_${driver.id}")
                    ) { Text("إلغاء الإيقاف", color = successGreen) }
                } else {
                    TextButton(
                        onClick = { reason = ""; showSuspendDialog = true },
                        modifier = Modifier.testTag("suspend_driver_${driver.id}")
                    ) { Text("إيقاف", color = errorRed) }
                }
                TextButton(onClick = { showResetDialog = true }, modifier = Modifier.testTag("reset_driver_${driver.id}")) {
                    Text("إعادة تعيين", color = Color.Gray)
                }
            }
        }
    }

    if (showSuspendDialog) {
        AlertDialog(
            onDismissRequest = { showSuspendDialog = false },
            title = { Text("إيقاف السائق ${driver.name}", fontWeight = FontWeight.Bold) },
            text = {
                OutlinedTextField(
                    value = reason,
                    onValueChange = { reason = it },
                    label = { Text("سبب الإيقاف") },
                    modifier = Modifier.fillMaxWidth().testTag("suspend_reason_field")
                )
            },
            confirmButton = {
                Button(
                    onClick = {
                        onSuspendToggle(true, reason.trim())
                        showSuspendDialog = false
                    },
                    enabled = reason.isNotBlank(),
                    modifier = Modifier.testTag("confirm_suspend_button"),
                    colors = ButtonDefaults.buttonColors(containerColor = errorRed)
                ) { Text("تأكيد الإيقاف") }
            },
            dismissButton = { TextButton(onClick = { showSuspendDialog = false }) { Text("إلغاء") } }
        )
    }

    if (showResetDialog) {
        AlertDialog(
            onDismissRequest = { showResetDialog = false },
            title = { Text("إعادة تعيين ${driver.name}", fontWeight = FontWeight.Bold) },
            text = { Text("سيتم مسح سجلات السائق وإعادة تعيين كلمة مرور حسابه. هل تريد المتابعة؟") },
            confirmButton = {
                Button(
                    onClick = {
                        onReset(driver.id)
                        showResetDialog = false
                    },
                    modifier = Modifier.testTag("confirm_reset_button"),
                    colors = ButtonDefaults.buttonColors(containerColor = errorRed)
                ) { Text("تأكيد") }
            },
            dismissButton = { TextButton(onClick = { showResetDialog = false }) { Text("إلغاء") } }
        )
    }
}
