/*
 * Shows the admin list of transport orders with status tabs, a button for creating an order, and a
 * read-only dialog of an order's milestones. Orders come from `viewModel.allOrders` as Compose
 * state and are filtered locally by the selected status string. Three `remember`ed values drive
 * the UI: the create-dialog flag, the status filter, and the order whose milestones are shown.
 * Tapping a row stores that order, which opens the milestones dialog. Closing the dialog clears
 * the stored order again.
 */
package com.selvavex.app.ui.admin

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AddShoppingCart
import androidx.compose.material.icons.filled.Inventory2
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.selvavex.app.data.local.TransportOrderEntity
import com.selvavex.app.ui.components.CreateOrderDialog
import com.selvavex.app.ui.components.MilestoneStepper
import com.selvavex.app.ui.components.OrderCard
import com.selvavex.app.ui.theme.fleetBluePrimary
import com.selvavex.app.ui.viewmodel.FleetViewModel

@Composable
fun AdminOrdersScreen(viewModel: FleetViewModel) {
    val ordersList by viewModel.allOrders.collectAsState()
    var showCreateOrderDialog by remember { mutableStateOf(false) }
    // The filter is a plain status string. "ALL" and any other value not listed in the `when`
    // below show the whole list.
    var selectedStatusFilter by remember { mutableStateOf("ALL") }
    var selectedOrderForMilestones by remember { mutableStateOf<TransportOrderEntity?>(null) }

    // Recomputed only when the order list or the filter changes. For example, 5 orders with 2 of
    // them "OPEN" and filter "OPEN" give a 2-item list.
    val filteredOrders = remember(ordersList, selectedStatusFilter) {
        when (selectedStatusFilter) {
            "OPEN" -> ordersList.filter { it.status == "OPEN" }
            "ACCEPTED" -> ordersList.filter { it.status == "ACCEPTED" }
            "IN_PROGRESS" -> ordersList.filter { it.status == "IN_PROGRESS" }
            "COMPLETED" -> ordersList.filter { it.status == "COMPLETED" }
            else -> ordersList
        }
    }

    Scaffold(
        floatingActionButton = {
            ExtendedFloatingActionButton(
                text = { Text("نقل جديد", fontWeight = FontWeight.Bold) },
                icon = { Icon(Icons.Default.AddShoppingCart, contentDescription = "Create Order") },
                onClick = { showCreateOrderDialog = true },
                modifier = Modifier.testTag("create_order_fab"),
                shape = RoundedCornerShape(16.dp),
                containerColor = fleetBluePrimary,
                contentColor = Color.White
            )
        }
    ) { padding ->
        Column(modifier = Modifier.fillMaxSize().padding(padding).padding(horizontal = 16.dp)) {
            Spacer(modifier = Modifier.height(12.dp))
            Text("متابعة الطلبات 📦", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleLarge)
            Spacer(modifier = Modifier.height(12.dp))

            // The indexes must follow the order in which the `Tab`s are declared below (ALL, OPEN,
            // ACCEPTED, IN_PROGRESS, COMPLETED), or the indicator will highlight the wrong tab.
            val selectedTabIndex = when (selectedStatusFilter) {
                "OPEN" -> 1
                "ACCEPTED" -> 2
                "IN_PROGRESS" -> 3
                "COMPLETED" -> 4
                else -> 0
            }

            ScrollableTabRow(
                selectedTabIndex = selectedTabIndex,
                modifier = Modifier.fillMaxWidth(),
                edgePadding = 0.dp
            ) {
                // Tab counts are taken from the full `ordersList`, not from `filteredOrders`, so
                // every label shows its total whichever tab is selected. An order whose status
                // matches none of the four strings is counted only under "ALL".
                Tab(
                    selected = selectedStatusFilter == "ALL",
                    onClick = { selectedStatusFilter = "ALL" },
                    text = { Text("الكل (${ordersList.size})", fontWeight = FontWeight.Bold) }
                )
                Tab(
                    selected = selectedStatusFilter == "OPEN",
                    onClick = { selectedStatusFilter = "OPEN" },
                    text = { Text("مفتوح 📦 (${ordersList.count { it.status == "OPEN" }})") }
                )
                Tab(
                    selected = selectedStatusFilter == "ACCEPTED",
                    onClick = { selectedStatusFilter = "ACCEPTED" },
                    text = { Text("مقبول ✅ (${ordersList.count { it.status == "ACCEPTED" }})") }
                )
                Tab(
                    selected = selectedStatusFilter == "IN_PROGRESS",
                    onClick = { selectedStatusFilter = "IN_PROGRESS" },
                    text = { Text("قيد التنفيذ 🚛 (${ordersList.count { it.status == "IN_PROGRESS" }})") }
                )
                Tab(
                    selected = selectedStatusFilter == "COMPLETED",
                    onClick = { selectedStatusFilter = "COMPLETED" },
                    text = { Text("منتهي 🎉 (${ordersList.count { it.status == "COMPLETED" }})") }
                )
            }

            Spacer(modifier = Modifier.height(12.dp))

            // The same empty message appears whether no orders exist at all or none match the
            // current filter. `weight(1f)` gives the box the remaining height of the column so the
            // message sits centred.
            if (filteredOrders.isEmpty()) {
                Box(modifier = Modifier.fillMaxWidth().weight(1f), contentAlignment = Alignment.Center) {
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        Icon(Icons.Default.Inventory2, contentDescription = null, modifier = Modifier.size(48.dp), tint = Color.Gray)
                        Spacer(modifier = Modifier.height(8.dp))
                        Text("لا توجد طلبات نقل بهذه الحالة حالياً.", color = Color.Gray, fontWeight = FontWeight.SemiBold)
                    }
                }
            } else {
                // The 80dp bottom padding lets the last card scroll clear of the floating action
                // button.
                LazyColumn(
                    contentPadding = PaddingValues(bottom = 80.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    // Each row's callback stores the tapped order, which makes the milestones
                    // dialog below appear.
                    items(filteredOrders) { order ->
                        AdminOrderItem(order) { selectedOrderForMilestones = order }
                    }
                }
            }
        }
    }

    // The dialog forwards its eight fields unchanged to `createTransportOrder`. It is hidden as
    // soon as that call returns, without waiting for the new order to show up in `allOrders`.
    if (showCreateOrderDialog) {
        CreateOrderDialog(
            onDismiss = { showCreateOrderDialog = false },
            onCreate = { customer, from, to, cargo, containerType, weight, notes, price ->
                viewModel.createTransportOrder(customer, from, to, cargo, containerType, weight, notes, price)
                showCreateOrderDialog = false
            }
        )
    }

    // The dialog shows while an order is stored. It keeps the entity object captured at tap time,
    // so the header reflects that object even if the list updates meanwhile.
    selectedOrderForMilestones?.let { order ->
        val milestones by viewModel.getMilestonesForOrder(order.id).collectAsState(initial = emptyList())
        AlertDialog(
            onDismissRequest = { selectedOrderForMilestones = null },
            confirmButton = { TextButton(onClick = { selectedOrderForMilestones = null }) { Text("إغلاق") } },
            title = { Text("تفاصيل ومراحل الشحنة (${order.id})", fontWeight = FontWeight.Bold) },
            text = {
                Column(modifier = Modifier.fillMaxWidth()) {
                    Text("العميل: ${order.customerName}", fontWeight = FontWeight.Bold, fontSize = 13.sp)
                    Text("من: ${order.fromLocation} -> إلى: ${order.toLocation}", color = Color.Gray, fontSize = 12.sp)
                    Spacer(modifier = Modifier.height(12.dp))
                    // Read-only view of the shipment stages
                    MilestoneStepper(order.currentStageStep, milestones, isEditable = false)
                }
            }
        )
    }
}

/** An order row in the admin lists: the shared order card, opening [onClick] on tap or "details". */
@Composable
fun AdminOrderItem(order: TransportOrderEntity, onClick: () -> Unit) {
    // Both the whole-card click and the card's details action call the same `onClick`. The test
    // tag carries the order id so tests can pick out a single row.
    OrderCard(
        order = order,
        onDetailsClick = onClick,
        modifier = Modifier.testTag("admin_order_item_${order.id}").clickable(onClick = onClick)
    )
}

