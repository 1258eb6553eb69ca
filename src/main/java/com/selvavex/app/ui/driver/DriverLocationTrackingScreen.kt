/*
 * Shows where the active driver was last reported and lets the driver send a new position. The
 * driver is collected from activeDriver, and a null check chooses between an empty state and a
 * card with status, coordinates and update time plus the send button. The button calls
 * simulateDriverLocationUpdate with the driver's id. The card changes only when activeDriver emits
 * a changed record.
 */
package com.selvavex.app.ui.driver

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.GpsFixed
import androidx.compose.material.icons.filled.MyLocation
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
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
import com.selvavex.app.ui.components.InfoItem
import com.selvavex.app.ui.theme.polishPrimary
import com.selvavex.app.ui.theme.polishTextSecondary
import com.selvavex.app.ui.theme.successGreen
import com.selvavex.app.ui.viewmodel.FleetViewModel
import java.util.Locale

/**
 * The active driver's last known position, its time and the online status, with a button that
 * sends a new position (seen on the admin's live map).
 */
@Composable
fun DriverLocationTrackingScreen(viewModel: FleetViewModel) {
    val driver by viewModel.activeDriver.collectAsState()

    Column(modifier = Modifier.fillMaxSize().padding(horizontal = 16.dp)) {
        DriverPageTitle("موقعي الحالي 📍")
        // The value is copied into a local val so the null check can smart-cast it; a delegated
        // property cannot be smart-cast.
        val d = driver
        if (d == null) {
            DriverEmptyState(Icons.Default.GpsFixed, "لم يتم تحديد سائق نشط.", Modifier.weight(1f))
        } else {
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(24.dp),
                colors = CardDefaults.cardColors(containerColor = Color.White)
            ) {
                Column(modifier = Modifier.padding(20.dp)) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // The icon tint and the label both follow isOnline only; unlike the home
                        // card, suspension is not shown here.
                        Icon(Icons.Default.GpsFixed, contentDescription = null, tint = if (d.isOnline) successGreen else Color.Gray)
                        Spacer(modifier = Modifier.width(8.dp))
                        Text(
                            if (d.isOnline) "متصل 🟢" else "غير متصل ⚪",
                            modifier = Modifier.testTag("driver_online_status"),
                            color = if (d.isOnline) successGreen else polishTextSecondary,
                            fontWeight = FontWeight.Bold
                        )
                    }
                    Spacer(modifier = Modifier.height(16.dp))
                    Text("الإحداثيات", color = polishTextSecondary, fontSize = 12.sp)
                    // Locale.US keeps a dot as the decimal separator and Latin digits on any
                    // device locale, with five decimals each. For example, 24.7136 and 46.6753
                    // print as "24.71360, 46.67530".
                    Text(
                        String.format(Locale.US, "%.5f, %.5f", d.lastLat, d.lastLng),
                        modifier = Modifier.testTag("driver_position_text"),
                        fontWeight = FontWeight.Bold
                    )
                    Spacer(modifier = Modifier.height(12.dp))
                    // The update time is shown as the stored string, with no formatting here.
                    InfoItem("آخر تحديث", d.lastUpdatedTime)
                }
            }
            Spacer(modifier = Modifier.height(16.dp))
            // The lambda captures the d.id from this composition; when the driver changes,
            // recomposition builds a new lambda with the new id.
            Button(
                onClick = { viewModel.simulateDriverLocationUpdate(d.id) },
                modifier = Modifier.fillMaxWidth().testTag("send_location_button"),
                shape = RoundedCornerShape(14.dp),
                colors = ButtonDefaults.buttonColors(containerColor = polishPrimary)
            ) {
                Icon(Icons.Default.MyLocation, contentDescription = null)
                Spacer(modifier = Modifier.width(8.dp))
                Text("إرسال موقعي الحالي", fontWeight = FontWeight.Bold)
            }
        }
    }
}
