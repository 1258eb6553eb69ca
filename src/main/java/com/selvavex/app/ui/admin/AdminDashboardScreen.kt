package com.selvavex.app.ui.admin

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Fullscreen
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.ListItemDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selvavex.app.data.local.DriverEntity
import com.selvavex.app.data.local.TransportOrderEntity
import com.selvavex.app.ui.theme.MyApplicationTheme
import com.selvavex.app.ui.theme.errorRed
import com.selvavex.app.ui.theme.fleetBluePrimary
import com.selvavex.app.ui.theme.fleetEmeraldGreen
import com.selvavex.app.ui.theme.lightTextSecondary
import com.selvavex.app.ui.theme.polishPrimary
import com.selvavex.app.ui.theme.polishPrimaryContainer
import com.selvavex.app.ui.theme.successGreen
import com.selvavex.app.ui.theme.warningAmber
import com.selvavex.app.ui.viewmodel.FleetViewModel

@Composable
fun AdminDashboardScreen(
    viewModel: FleetViewModel,
    onOpenQuickCreateOrderDialog: () -> Unit,
    onOpenQuickCreatePostDialog: () -> Unit,
    onOpenOrders: () -> Unit,
    onOpenDrivers: () -> Unit
) {
    val totalDriversCount by viewModel.totalDriversCount.collectAsState()
    val openOrdersCount by viewModel.openOrdersCount.collectAsState()
    val inProgressOrdersCount by viewModel.inProgressOrdersCount.collectAsState()
    val completedOrdersCount by viewModel.completedOrdersCount.collectAsState()
    val onlineDriversCount by viewModel.onlineDriversCount.collectAsState()
    val drivers by viewModel.allDrivers.collectAsState()
    val orders by viewModel.allOrders.collectAsState()

    AdminDashboardContent(
        totalDriversCount, openOrdersCount, inProgressOrdersCount, completedOrdersCount, onlineDriversCount,
        drivers, orders,
        onCreateOrder = onOpenQuickCreateOrderDialog,
        onCreatePost = onOpenQuickCreatePostDialog,
        onOpenOrders = onOpenOrders,
        onOpenDrivers = onOpenDrivers,
        // Page 6 is the live tracking map; it has no bottom-bar item.
        onOpenLiveMap = { viewModel.setAdminPage(6) },
        // The profile button opens Settings (page 4), home of the system and account card.
        onOpenProfile = { viewModel.setAdminPage(4) }
    )
}

/**
 * Stateless dashboard: the five counts, the first drivers and latest orders, the quick actions
 * and the live-map link.
 */
@Composable
fun AdminDashboardContent(
    totalDriversCount: Int,
    openOrdersCount: Int,
    inProgressOrdersCount: Int,
    completedOrdersCount: Int,
    onlineDriversCount: Int,
    drivers: List<DriverEntity>,
    orders: List<TransportOrderEntity>,
    onCreateOrder: () -> Unit,
    onCreatePost: () -> Unit,
    onOpenOrders: () -> Unit,
    onOpenDrivers: () -> Unit,
    onOpenLiveMap: () -> Unit,
    onOpenProfile: () -> Unit
) {
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(bottom = 16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // Header item of the dashboard list: title, subtitle and profile button
        item { DashboardHeader(onOpenProfile) }

        item {
            Column(
                modifier = Modifier.padding(horizontal = 16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                    StatCard("إجمالي السائقين", totalDriversCount, polishPrimary, "stat_total_drivers", Modifier.weight(1f))
                    StatCard("السائقون المتصلون", onlineDriversCount, successGreen, "stat_online_drivers", Modifier.weight(1f))
                }
                Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                    StatCard("طلبات مفتوحة", openOrdersCount, fleetBluePrimary, "stat_open_orders", Modifier.weight(1f))
                    StatCard("قيد التنفيذ", inProgressOrdersCount, warningAmber, "stat_in_progress_orders", Modifier.weight(1f))
                    StatCard("مكتملة", completedOrdersCount, fleetEmeraldGreen, "stat_completed_orders", Modifier.weight(1f))
                }
            }
        }

        item {
            Row(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                Button(
                    onClick = onCreateOrder,
                    modifier = Modifier.weight(1f).testTag("quick_create_order_button"),
                    shape = RoundedCornerShape(14.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = polishPrimary)
                ) { Text("طلب نقل سريع", fontWeight = FontWeight.Bold) }
                Button(
                    onClick = onCreatePost,
                    modifier = Modifier.weight(1f).testTag("quick_create_post_button"),
                    shape = RoundedCornerShape(14.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = fleetBluePrimary)
                ) { Text("منشور جديد", fontWeight = FontWeight.Bold) }
            }
        }

        item {
            OutlinedButton(
                onClick = onOpenLiveMap,
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp).testTag("open_live_map_button"),
                shape = RoundedCornerShape(14.dp)
            ) {
                // The 8dp spacer separates the 18dp icon from the smaller label.
                Icon(imageVector = Icons.Default.Fullscreen, contentDescription = null, modifier = Modifier.size(18.dp))
                Spacer(modifier = Modifier.width(8.dp))
                Text(text = "فتح الخريطة المباشرة", fontSize = 12.sp)
            }
        }

        item { SectionHeader("السائقون", onOpenDrivers, "dashboard_all_drivers") }
        if (drivers.isEmpty()) {
            item { EmptyNote("لا يوجد سائقون مسجلون بعد.") }
        }
        items(drivers.take(5)) { driver ->
            val status = when {
                driver.isSuspended -> Pair("موقوف", errorRed)
                driver.isOnline -> Pair("متصل", successGreen)
                else -> Pair("غير متصل", Color.Gray)
            }
            ListItem(
                headlineContent = { Text(driver.name, fontWeight = FontWeight.Bold) },
                supportingContent = { Text("${driver.vehiclePlate} • ${driver.vehicleModel}", color = lightTextSecondary) },
                // A null contentDescription makes screen readers skip the icon.
                leadingContent = {
                    Icon(imageVector = Icons.Default.Person, contentDescription = null, tint = polishPrimary)
                },
                trailingContent = { Text(status.first, color = status.second, fontSize = 12.sp, fontWeight = FontWeight.Bold) },
                colors = ListItemDefaults.colors(containerColor = Color.White),
                modifier = Modifier
                    .padding(horizontal = 16.dp)
                    .clip(RoundedCornerShape(16.dp))
                    .clickable(onClick = onOpenDrivers)
            )
        }

        item { SectionHeader("أحدث الطلبات", onOpenOrders, "dashboard_all_orders") }
        if (orders.isEmpty()) {
            item { EmptyNote("لا توجد طلبات نقل حالياً.") }
        }
        items(orders.sortedByDescending { it.createdAtTimestamp }.take(5)) { order ->
            Box(modifier = Modifier.padding(horizontal = 16.dp)) {
                AdminOrderItem(order, onOpenOrders)
            }
        }
    }
}

@Composable
private fun DashboardHeader(onProfileClick: () -> Unit) {
    Column(modifier = Modifier
        .fillMaxWidth()
        .background(MaterialTheme.colorScheme.surface)
        .padding(horizontal = 20.dp, vertical = 16.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        // SpaceBetween keeps the title column at the start and the profile button at the end.
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.SpaceBetween) {
            Column {
                Text(text = "لوحة المسؤول", color = polishPrimary, style = MaterialTheme.typography.titleLarge.copy(fontWeight = FontWeight.ExtraBold))
                Text(text = "إدارة أسطول مسار اللوجستي", color = lightTextSecondary, style = MaterialTheme.typography.bodySmall)
            }
            // Clip comes before background so the tint fills only the circle; swapping them would
            // paint a square behind the icon.
            IconButton(onClick = onProfileClick, modifier = Modifier.clip(CircleShape).background(polishPrimaryContainer.copy(alpha = 0.3f)).testTag("dashboard_profile_button")) {
                Icon(imageVector = Icons.Default.Person, contentDescription = null, tint = polishPrimary)
            }
        }
    }
}

@Composable
private fun StatCard(label: String, value: Int, color: Color, tag: String, modifier: Modifier = Modifier) {
    Card(
        modifier = modifier,
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = color.copy(alpha = 0.08f))
    ) {
        Column(modifier = Modifier.padding(12.dp)) {
            Text(value.toString(), modifier = Modifier.testTag(tag), color = color, fontSize = 22.sp, fontWeight = FontWeight.ExtraBold)
            Text(label, color = lightTextSecondary, fontSize = 12.sp)
        }
    }
}

@Composable
private fun SectionHeader(title: String, onSeeAll: () -> Unit, tag: String) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(title, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
        TextButton(onClick = onSeeAll, modifier = Modifier.testTag(tag)) {
            Text(text = "الكل", fontWeight = FontWeight.Bold)
        }
    }
}

@Composable
private fun EmptyNote(text: String) {
    Box(modifier = Modifier.fillMaxWidth().padding(16.dp), contentAlignment = Alignment.Center) {
        Text(text, color = Color.Gray, fontWeight = FontWeight.SemiBold)
    }
}

/**
 * Fixed counts, empty driver and order lists and no-op callbacks let the content render without
 * any data source.
 */
@Preview(showBackground = true)
@Composable
fun AdminDashboardPreview() = MyApplicationTheme {
    AdminDashboardContent(12, 5, 3, 45, 8, emptyList<DriverEntity>(), emptyList<TransportOrderEntity>(), { }, { }, { }, { }, { }, { })
}
