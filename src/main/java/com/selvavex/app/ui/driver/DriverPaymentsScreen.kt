/*
 * Lists the signed-in driver's payments and lets the driver confirm receipt of any that are still
 * unconfirmed. Payments and the shared status message are both collected from the view model. A
 * confirm click calls confirmPayment with the payment id and the order id. The card's status
 * changes only when driverPayments emits that payment again. The banner goes away only through
 * clearUiStatusMessage, so it stays across recompositions until its close button is pressed.
 */
package com.selvavex.app.ui.driver

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Payments
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selvavex.app.data.local.PaymentEntity
import com.selvavex.app.ui.theme.polishPrimary
import com.selvavex.app.ui.theme.polishTextSecondary
import com.selvavex.app.ui.theme.successGreen
import com.selvavex.app.ui.theme.warningAmber
import com.selvavex.app.ui.viewmodel.FleetViewModel

/**
 * The payments written for the signed-in driver; one not yet confirmed can be confirmed as
 * received. The view model's status message is shown above the list until dismissed.
 */
@Composable
fun DriverPaymentsScreen(viewModel: FleetViewModel) {
    val payments by viewModel.driverPayments.collectAsState()
    val statusMessage by viewModel.uiStatusMessage.collectAsState()

    Column(modifier = Modifier.fillMaxSize().padding(horizontal = 16.dp)) {
        DriverPageTitle("دفعاتي 💰")
        // The banner is drawn before the list or the empty state, so it stays visible in both
        // cases whenever the message is non-null.
        statusMessage?.let { message ->
            Surface(
                modifier = Modifier.fillMaxWidth().padding(bottom = 12.dp),
                shape = RoundedCornerShape(12.dp),
                color = polishPrimary.copy(alpha = 0.1f)
            ) {
                Row(modifier = Modifier.padding(horizontal = 12.dp), verticalAlignment = Alignment.CenterVertically) {
                    Text(message, modifier = Modifier.weight(1f).testTag("payments_status_message"), fontSize = 13.sp)
                    TextButton(onClick = { viewModel.clearUiStatusMessage() }) { Text("إغلاق") }
                }
            }
        }
        // The placeholder is weighted to fill the height left under the title and any banner.
        if (payments.isEmpty()) {
            DriverEmptyState(Icons.Default.Payments, "لا توجد دفعات مسجلة لك حالياً.", Modifier.weight(1f))
        } else {
            LazyColumn(
                verticalArrangement = Arrangement.spacedBy(12.dp),
                contentPadding = PaddingValues(bottom = 32.dp)
            ) {
                items(payments) { payment ->
                    PaymentItem(payment) { viewModel.confirmPayment(payment.id, payment.orderId) }
                }
            }
        }
    }
}

/**
 * Draws one payment card. Its status string decides both the status label and whether the confirm
 * button appears.
 */
@Composable
private fun PaymentItem(payment: PaymentEntity, onConfirm: () -> Unit) {
    // Only the exact value CONFIRMED counts as confirmed. Any other status, including an
    // unexpected one, is treated as pending and keeps the confirm button.
    val confirmed = payment.status == "CONFIRMED"
    Card(
        modifier = Modifier.fillMaxWidth().testTag("payment_${payment.id}"),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White)
    ) {
        Column(modifier = Modifier.padding(16.dp)) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text("${payment.amount} ريال", color = successGreen, fontWeight = FontWeight.Bold, fontSize = 18.sp)
                Text(
                    if (confirmed) "تم الاستلام ✅" else "بانتظار التأكيد",
                    color = if (confirmed) successGreen else warningAmber,
                    fontWeight = FontWeight.Bold,
                    fontSize = 12.sp
                )
            }
            Text("الطلب: ${payment.orderId}", fontSize = 13.sp)
            Text("${payment.method} • ${payment.transactionNumber}", color = polishTextSecondary, fontSize = 12.sp)
            Text("المحاسب: ${payment.accountantName} • ${payment.createdAtFormatted}", color = polishTextSecondary, fontSize = 12.sp)
            // The notes line is left out when notes are empty, and the confirmation-date line
            // below is left out while confirmedAtFormatted is null.
            if (payment.notes.isNotEmpty()) Text(payment.notes, fontSize = 12.sp)
            payment.confirmedAtFormatted?.let { Text("تاريخ التأكيد: $it", color = polishTextSecondary, fontSize = 12.sp) }
            // The button shows only while the payment is unconfirmed. It sets no enabled flag, so
            // every tap calls onConfirm until the list emits the payment as CONFIRMED.
            if (!confirmed) {
                Spacer(modifier = Modifier.height(12.dp))
                Button(
                    onClick = onConfirm,
                    modifier = Modifier.fillMaxWidth().testTag("confirm_payment_${payment.id}"),
                    shape = RoundedCornerShape(14.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = successGreen)
                ) {
                    Text("تأكيد الاستلام", fontWeight = FontWeight.Bold)
                }
            }
        }
    }
}
