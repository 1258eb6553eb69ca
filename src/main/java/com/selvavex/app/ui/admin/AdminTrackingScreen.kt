package com.selvavex.app.ui.admin

import androidx.compose.foundation.background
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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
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
import com.selvavex.app.ui.theme.errorRed
import com.selvavex.app.ui.theme.polishPrimary
import com.selvavex.app.ui.theme.successGreen
import com.selvavex.app.ui.viewmodel.FleetViewModel
import java.util.Locale

/** Live fleet view: each driver's last reported position, its time and the online state. */
@Composable
fun AdminTrackingScreen(viewModel: FleetViewModel) {
    val drivers by viewModel.allDrivers.collectAsState()

    Column(modifier = Modifier.fillMaxSize().padding(horizontal = 16.dp)) {
        Spacer(modifier = Modifier.height(12.dp))
        Text("التتبع المباشر للأسطول 🛰️", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleLarge)
        Text(
            "متصل الآن: ${drivers.count { it.isOnline && !it.isSuspended }} من ${drivers.size}",
            color = Color.Gray,
            fontSize = 13.sp
        )
        Spacer(modifier = Modifier.height(12.dp))

        if (drivers.isEmpty()) {
            Box(modifier = Modifier.fillMaxWidth().weight(1f), contentAlignment = Alignment.Center) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Icon(Icons.Default.LocationOn, contentDescription = null, modifier = Modifier.size(48.dp), tint = Color.Gray)
                    Spacer(modifier = Modifier.height(8.dp))
                    Text("لا يوجد سائقون لتتبعهم حالياً.", color = Color.Gray, fontWeight = FontWeight.SemiBold)
                }
            }
        } else {
            LazyColumn(
                contentPadding = PaddingValues(bottom = 16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // Online drivers first.
                items(drivers.sortedByDescending { it.isOnline && !it.isSuspended }) { driver ->
                    val status = when {
                        driver.isSuspended -> Pair("موقوف", errorRed)
                        driver.isOnline -> Pair("متصل", successGreen)
                        else -> Pair("غير متصل", Color.Gray)
                    }
                    Card(
                        modifier = Modifier.fillMaxWidth().testTag("tracking_item_${driver.id}"),
                        shape = RoundedCornerShape(16.dp),
                        colors = CardDefaults.cardColors(containerColor = Color.White)
                    ) {
                        Column(modifier = Modifier.padding(16.dp)) {
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Box(modifier = Modifier.size(10.dp).background(status.second, CircleShape))
                                Spacer(modifier = Modifier.width(8.dp))
                                Text(driver.name, modifier = Modifier.weight(1f), fontWeight = FontWeight.Bold)
                                Text(status.first, color = status.second, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                            }
                            Spacer(modifier = Modifier.height(6.dp))
                            Text("${driver.vehiclePlate} • ${driver.vehicleModel}", color = Color.Gray, fontSize = 12.sp)
                            Text(
                                "📍 %.4f, %.4f".format(Locale.US, driver.lastLat, driver.lastLng),
                                modifier = Modifier.testTag("tracking_position_${driver.id}"),
                                color = polishPrimary,
                                fontSize = 13.sp,
                                fontWeight = FontWeight.SemiBold
                            )
                            Text("آخر تحديث: ${driver.lastUpdatedTime}", color = Color.Gray, fontSize = 12.sp)
                            driver.currentTaskId?.let { Text("المهمة الحالية: $it", fontSize = 12.sp) }
                        }
                    }
                }
            }
        }
    }
}
