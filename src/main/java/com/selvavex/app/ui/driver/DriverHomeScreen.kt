/*
 * Builds the driver's start page as one lazy list fed by four view model flows: the active driver,
 * that driver's orders, the open orders and all posts. The greeting, the posts heading and the
 * posts section always appear. The driver card appears only while a driver is set. Every flow is
 * collected as state, so the counts and the posts recompose whenever the view model emits.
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
import androidx.compose.material.icons.filled.Campaign
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selvavex.app.ui.components.InfoItem
import com.selvavex.app.ui.theme.errorRed
import com.selvavex.app.ui.theme.polishOnPrimaryContainer
import com.selvavex.app.ui.theme.polishPrimaryContainer
import com.selvavex.app.ui.theme.polishTextSecondary
import com.selvavex.app.ui.theme.successGreen
import com.selvavex.app.ui.viewmodel.FleetViewModel

/**
 * The driver's start page: the active driver's card with their figures, then the admin's posts.
 */
@Composable
fun DriverHomeScreen(viewModel: FleetViewModel) {
    val driver by viewModel.activeDriver.collectAsState()
    val myOrders by viewModel.driverOrders.collectAsState()
    val openOrders by viewModel.openOrders.collectAsState()
    val posts by viewModel.allPosts.collectAsState()

    LazyColumn(
        modifier = Modifier.fillMaxSize().padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        contentPadding = PaddingValues(bottom = 32.dp)
    ) {
        // With no active driver, orEmpty makes the greeting show no name instead of the text
        // "null".
        item { DriverPageTitle("مرحباً ${driver?.name.orEmpty()} 👋") }

        // The whole card is one lazy item, added only for a non-null driver; let binds that driver
        // as the non-null d for the card content.
        driver?.let { d ->
            item {
                Card(
                    modifier = Modifier.fillMaxWidth().testTag("driver_home_card"),
                    shape = RoundedCornerShape(24.dp),
                    colors = CardDefaults.cardColors(containerColor = polishPrimaryContainer)
                ) {
                    Column(modifier = Modifier.padding(20.dp)) {
                        Text(d.name, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium, color = polishOnPrimaryContainer)
                        Text("🚛 ${d.vehiclePlate} • ${d.vehicleModel}", color = polishOnPrimaryContainer, fontSize = 13.sp)
                        // Suspension is checked before online status, so a suspended driver reads
                        // as suspended even when online. The colour expression below checks in the
                        // same order, so the label and its colour always match.
                        Text(
                            when {
                                d.isSuspended -> "موقوف ⛔"
                                d.isOnline -> "متصل 🟢"
                                else -> "غير متصل ⚪"
                            },
                            color = if (d.isSuspended) errorRed else if (d.isOnline) successGreen else polishTextSecondary,
                            fontWeight = FontWeight.Bold,
                            fontSize = 12.sp
                        )
                        Spacer(modifier = Modifier.height(16.dp))
                        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                            // Completed tasks come from the driver record. The current tasks and
                            // open orders are the sizes of the collected lists, so those two
                            // numbers change with each list emission.
                            InfoItem("المهام المنجزة", d.completedTasksCount.toString(), successGreen)
                            InfoItem("مهامي الحالية", myOrders.size.toString())
                            InfoItem("طلبات مفتوحة", openOrders.size.toString())
                        }
                    }
                }
            }
        }

        item { Text("منشورات الإدارة 📢", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium) }

        // An empty post list still gets one placeholder item, so the heading never stands alone at
        // the end of the page.
        if (posts.isEmpty()) {
            item { DriverEmptyState(Icons.Default.Campaign, "لا توجد منشورات حالياً.") }
        } else {
            // Posts appear here only as title, description and date, without the image or the
            // delete action that PostCard provides.
            items(posts) { post ->
                Card(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(16.dp),
                    colors = CardDefaults.cardColors(containerColor = Color.White)
                ) {
                    Column(modifier = Modifier.padding(16.dp)) {
                        Text(post.title, fontWeight = FontWeight.Bold)
                        Text(post.description, fontSize = 13.sp)
                        Text(post.createdAtFormatted, color = polishTextSecondary, fontSize = 11.sp)
                    }
                }
            }
        }
    }
}
