/*
 * Shows the driver's accepted orders and lets them move the chosen order through its milestone
 * stages. The screen collects driverOrders from FleetViewModel. It picks one active order from
 * that list and a remembered tab selection, then collects that order's milestones. The content is
 * a lazy list with a tab row (only when there are several orders), the order card, an optional
 * notes panel and a milestone stepper whose completion callback calls advanceOrderStage. When the
 * list is empty, a centered placeholder takes the place of all of it.
 */
package com.selvavex.app.ui.driver

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Assignment
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.Surface
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selvavex.app.data.local.TransportOrderEntity
import com.selvavex.app.ui.components.MilestoneStepper
import com.selvavex.app.ui.components.OrderCard
import com.selvavex.app.ui.theme.fleetAmberAccent
import com.selvavex.app.ui.viewmodel.FleetViewModel

@Composable
fun DriverActiveTaskDetailScreen(viewModel: FleetViewModel) {
    // Each emission of driverOrders recomposes the screen, so the active order, the tabs and the
    // card follow changes to the list.
    val myOrdersList by viewModel.driverOrders.collectAsState()
    
    // حالة لاختيار شحنة معينة من التبويبات إذا كان لدى الناقل أكثر من طلب
    var selectedOrder by remember { mutableStateOf<TransportOrderEntity?>(null) }
    
    // Recomputed only when the list or the selection changes. The selection is matched by id
    // rather than by instance, so a refreshed copy of the same order stays selected. If the
    // selected order has left the list (for example, the list goes from [A, B] with B selected to
    // [A, C]), it falls back to the first order, A. The result is null only when the list is
    // empty.
    val activeOrder = remember(myOrdersList, selectedOrder) {
        val selected = selectedOrder
        if (selected != null) {
            myOrdersList.find { it.id == selected.id } ?: myOrdersList.firstOrNull()
        } else {
            myOrdersList.firstOrNull()
        }
    }
    
    // This call is not remembered, so it runs on every recomposition. collectAsState shows an
    // empty milestone list until the returned flow emits.
    val milestones by viewModel.getMilestonesForOrder(activeOrder?.id ?: "").collectAsState(emptyList())
    
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 16.dp)
    ) {
        Spacer(modifier = Modifier.height(12.dp))
        Text("مهمتي ومراحل الشحنة 🚛", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleLarge)
        Spacer(modifier = Modifier.height(12.dp))
        
        // The weight(1f) lets the placeholder box fill the height left under the title, so the
        // message is centered in that space.
        if (myOrdersList.isEmpty()) {
            Box(modifier = Modifier.fillMaxWidth().weight(1f), contentAlignment = Alignment.Center) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Icon(Icons.Default.Assignment, null, modifier = Modifier.size(48.dp), tint = Color.Gray)
                    Spacer(Modifier.height(8.dp))
                    Text("ليس لديك مهام مقبولة حالياً. انتقل لقائمة 'الطلبات المفتوحة' لقبول شحنة جديدة.", color = Color.Gray, fontWeight = FontWeight.SemiBold)
                }
            }
        } else {
            LazyColumn(
                verticalArrangement = Arrangement.spacedBy(16.dp),
                contentPadding = PaddingValues(bottom = 32.dp)
            ) {
                // إظهار تبويب للطلبات إذا كان لدى الناقل أكثر من طلب
                if (myOrdersList.size > 1) {
                    item {
                        // indexOfFirst gives -1 when no order matches, and coerceAtLeast(0) keeps
                        // the tab index valid. Because activeOrder falls back to the first order,
                        // the two normally agree.
                        val currentIndex = myOrdersList.indexOfFirst { it.id == activeOrder?.id }.coerceAtLeast(0)
                        ScrollableTabRow(selectedTabIndex = currentIndex, edgePadding = 0.dp) {
                            // There is one tab per order, in list order, so tab positions line up
                            // with the indices computed above.
                            myOrdersList.forEach { order ->
                                Tab(
                                    selected = activeOrder?.id == order.id,
                                    onClick = { selectedOrder = order },
                                    text = { Text("طلب ${order.id}") }
                                )
                            }
                        }
                    }
                }

                // activeOrder is a local val, so it is smart-cast to non-null for every item
                // inside this block.
                if (activeOrder != null) {
                    item {
                        OrderCard(order = activeOrder, showActions = false)
                    }
                    
                    // إظهار ملاحظات الشحنة إن وجدت
                    if (activeOrder.notes.isNotEmpty()) {
                        item {
                            Surface(
                                modifier = Modifier.fillMaxWidth(),
                                shape = RoundedCornerShape(12.dp),
                                color = fleetAmberAccent.copy(alpha = 0.15f)
                            ) {
                                Column(modifier = Modifier.padding(12.dp)) {
                                    Text("ملاحظات الشحنة والعميل 📝:", color = fleetAmberAccent, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                                    Spacer(modifier = Modifier.height(4.dp))
                                    Text(activeOrder.notes, color = MaterialTheme.colorScheme.onSurface, fontSize = 13.sp)
                                }
                            }
                        }
                    }
                    
                    item {
                        // The stepper's current step and its loading and unloading flags are read
                        // from this entity, so the stepper only moves on when driverOrders emits
                        // an updated order. Each completed step is sent to advanceOrderStage with
                        // this order's id, together with the step's photo, batch and notes.
                        MilestoneStepper(
                            currentStep = activeOrder.currentStageStep,
                            milestones = milestones,
                            onCompleteStep = { step, photo, batch, notes ->
                                viewModel.advanceOrderStage(activeOrder.id, step, photo, batch, notes)
                            },
                            isDriver = true,
                            isLoadingConfirmed = activeOrder.isLoadingConfirmed,
                            isUnloadingConfirmed = activeOrder.isUnloadingConfirmed
                        )
                    }
                }
            }
        }
    }
}
