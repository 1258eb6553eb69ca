/*
 * Shows the completed orders collected from the view model, with their count in the page title.
 * The orders appear either as read-only order cards or, when there are none, as an empty-state
 * message.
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
import androidx.compose.material.icons.filled.AssignmentTurnedIn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import com.selvavex.app.ui.components.OrderCard
import com.selvavex.app.ui.viewmodel.FleetViewModel

/** The completed orders, as the view model gives them. */
@Composable
fun DriverCompletedOrdersScreen(viewModel: FleetViewModel) {
    val completed by viewModel.completedOrders.collectAsState()

    Column(modifier = Modifier.fillMaxSize().padding(horizontal = 16.dp)) {
        // The count comes from the same collected list that feeds the cards, so the title and the
        // list always agree; with no orders it reads 0.
        DriverPageTitle("الطلبات المنجزة ✅ (${completed.size})")
        if (completed.isEmpty()) {
            DriverEmptyState(Icons.Default.AssignmentTurnedIn, "لا توجد طلبات منجزة بعد.", Modifier.weight(1f))
        } else {
            LazyColumn(
                verticalArrangement = Arrangement.spacedBy(12.dp),
                contentPadding = PaddingValues(bottom = 32.dp)
            ) {
                items(completed) { order ->
                    OrderCard(order = order, showDriverInfo = false, modifier = Modifier.testTag("completed_order_${order.id}"))
                }
            }
        }
    }
}
