/*
 * Lists the view model's open orders and lets the active driver take one. Both openOrders and
 * activeDriver are collected as state, so the list and the presence of accept actions follow the
 * view model's emissions. An accept click calls acceptOrder and then navigates through onOpenTasks
 * in the same handler.
 */
package com.selvavex.app.ui.driver

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Inbox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import com.selvavex.app.ui.components.OrderCard
import com.selvavex.app.ui.viewmodel.FleetViewModel

/**
 * The open orders, each with an accept button; accepting assigns the order to the active driver
 * and moves on to My tasks through onOpenTasks.
 */
@Composable
fun DriverAvailableOrdersScreen(viewModel: FleetViewModel, onOpenTasks: () -> Unit) {
    val orders by viewModel.openOrders.collectAsState()
    // Collected so that acceptOrder, which reads activeDriver's value, sees the current driver.
    val driver by viewModel.activeDriver.collectAsState()

    Column(modifier = Modifier.fillMaxSize().padding(horizontal = 16.dp)) {
        DriverPageTitle("الطلبات المفتوحة 📦")
        // An empty list shows the placeholder, weighted so that it fills the height under the
        // title.
        if (orders.isEmpty()) {
            DriverEmptyState(Icons.Default.Inbox, "لا توجد طلبات مفتوحة حالياً.", Modifier.weight(1f))
        } else {
            LazyColumn(
                verticalArrangement = Arrangement.spacedBy(12.dp),
                contentPadding = PaddingValues(bottom = 32.dp)
            ) {
                items(orders) { order ->
                    OrderCard(
                        order = order,
                        onAcceptClick = if (driver != null) {
                            {
                                // Navigation is called directly after acceptOrder in the same
                                // click, with no check of that call's outcome in between.
                                viewModel.acceptOrder(order.id)
                                onOpenTasks()
                            }
                        } else null,
                        showDriverInfo = false,
                        modifier = Modifier.testTag("open_order_${order.id}")
                    )
                }
            }
        }
    }
}
