package com.selvavex.app.ui.admin

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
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
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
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
import com.selvavex.app.ui.theme.fleetAmberAccent
import com.selvavex.app.ui.theme.fleetEmeraldGreen
import com.selvavex.app.ui.theme.polishPrimary
import com.selvavex.app.ui.viewmodel.FleetViewModel
import java.util.Locale

/**
 * Settings: the system information card, and each driver's GPS position with a button that
 * refreshes it (viewModel.simulateDriverLocationUpdate).
 */
@Composable
fun AdminSettingsScreen(viewModel: FleetViewModel) {
    val drivers by viewModel.allDrivers.collectAsState()

    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        item { Text("الإعدادات ⚙️", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleLarge) }
        item {
            Card(
                modifier = Modifier.fillMaxWidth().testTag("system_info_card"),
                shape = RoundedCornerShape(16.dp),
                colors = CardDefaults.cardColors(containerColor = Color.White)
            ) {
                SystemInfoContent()
            }
        }
        item { Text("مواقع السائقين (GPS) 📡", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium) }
        if (drivers.isEmpty()) {
            item {
                Box(modifier = Modifier.fillMaxWidth().padding(16.dp), contentAlignment = Alignment.Center) {
                    Text("لا يوجد سائقون مسجلون بعد.", color = Color.Gray, fontWeight = FontWeight.SemiBold)
                }
            }
        }
        items(drivers) { driver ->
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Column(modifier = Modifier.weight(1f)) {
                    Text(driver.name, fontWeight = FontWeight.Bold, fontSize = 14.sp)
                    Text(
                        "%.4f, %.4f".format(Locale.US, driver.lastLat, driver.lastLng),
                        modifier = Modifier.testTag("gps_position_${driver.id}"),
                        color = Color.Gray,
                        fontSize = 12.sp
                    )
                }
                // Label of the GPS refresh button.
                Button(
                    onClick = { viewModel.simulateDriverLocationUpdate(driver.id) },
                    modifier = Modifier.testTag("gps_refresh_${driver.id}"),
                    shape = RoundedCornerShape(12.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = polishPrimary)
                ) {
                    Text("\u062a\u062d\u062f\u064a\u062b GPS \ud83d\udccd", fontSize = 11.sp)
                }
            }
        }
    }
}

// Content of the system information card: app version, local database and push service rows.
@Composable
private fun SystemInfoContent() {
    Column(modifier = Modifier.fillMaxWidth().padding(16.dp)) {
        Text(
            "\u0645\u0639\u0644\u0648\u0645\u0627\u062a \u0627\u0644\u0646\u0638\u0627\u0645 \u0648\u0627\u0644\u062d\u0633\u0627\u0628 \ud83c\udfe2",
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.titleMedium
        )
        // The title gets 8dp of space and the rows get 6dp, which sets the title apart from
        // the row group.
        Spacer(modifier = Modifier.height(8.dp))
        // SpaceBetween puts the label at the start edge and the value at the end edge. The
        // start edge follows the layout direction, so the order of the two Texts decides which
        // side each one takes.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            Text(
                "\u0625\u0635\u062f\u0627\u0631 \u0627\u0644\u062a\u0637\u0628\u064a\u0642:",
                color = Color.Gray,
                fontSize = 13.sp
            )
            // This version text is a fixed literal, so it has to be edited by hand to change.
            Text("Masar Logistics v1.0", fontSize = 13.sp, fontWeight = FontWeight.Bold)
        }
        Spacer(modifier = Modifier.height(6.dp))
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            Text(
                "\u0642\u0627\u0639\u062f\u0629 \u0627\u0644\u0628\u064a\u0627\u0646\u0627\u062a Local DB:",
                color = Color.Gray,
                fontSize = 13.sp
            )
            Text(
                "Room SQLite + Coroutines Flow",
                color = fleetEmeraldGreen,
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold
            )
        }
        Spacer(modifier = Modifier.height(6.dp))
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            Text(
                "\u062e\u062f\u0645\u0629 \u0627\u0644\u0625\u0634\u0639\u0627\u0631\u0627\u062a Push:",
                color = Color.Gray,
                fontSize = 13.sp
            )
            // This status is constant. Nothing here reads service state, so the amber value
            // always shows.
            Text(
                "\u0646\u0634\u0637\u0629 \u0648\u062a\u0635\u0644 \u0641\u0648\u0631\u0627\u064b \ud83d\udd14",
                color = fleetAmberAccent,
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }
}
