package com.selvavex.app.ui.admin

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.BarChart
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
import com.selvavex.app.ui.theme.polishPrimary
import com.selvavex.app.ui.theme.successGreen
import com.selvavex.app.ui.viewmodel.FleetViewModel

/** Order and driver figures from the view model, and the drivers with the most completed tasks. */
@Composable
fun AdminReportsScreen(viewModel: FleetViewModel) {
    val orders by viewModel.allOrders.collectAsState()
    val drivers by viewModel.allDrivers.collectAsState()
    val completedOrders by viewModel.completedOrders.collectAsState()
    val totalDriversCount by viewModel.totalDriversCount.collectAsState()
    val onlineDriversCount by viewModel.onlineDriversCount.collectAsState()
    val openOrdersCount by viewModel.openOrdersCount.collectAsState()
    val inProgressOrdersCount by viewModel.inProgressOrdersCount.collectAsState()
    val completedOrdersCount by viewModel.completedOrdersCount.collectAsState()
    val completionRate = if (orders.isEmpty()) 0 else completedOrdersCount * 100 / orders.size

    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        item { Text("التقارير والإحصائيات 📊", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleLarge) }
        if (orders.isEmpty() && drivers.isEmpty()) {
            item {
                Box(modifier = Modifier.fillMaxWidth().padding(vertical = 48.dp), contentAlignment = Alignment.Center) {
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        Icon(Icons.Default.BarChart, contentDescription = null, modifier = Modifier.size(48.dp), tint = Color.Gray)
                        Spacer(modifier = Modifier.height(8.dp))
                        Text("لا توجد بيانات للتقارير بعد.", color = Color.Gray, fontWeight = FontWeight.SemiBold)
                    }
                }
            }
        } else {
            item {
                ReportCard("الطلبات 📦") {
                    ReportRow("إجمالي الطلبات", "${orders.size}", "report_total_orders")
                    ReportRow("مفتوحة", "$openOrdersCount", "report_open_orders")
                    ReportRow("قيد التنفيذ", "$inProgressOrdersCount", "report_in_progress_orders")
                    ReportRow("مكتملة", "$completedOrdersCount", "report_completed_orders")
                    ReportRow("نسبة الإنجاز", "$completionRate%", "report_completion_rate")
                    ReportRow("قيمة جميع الطلبات", "${orders.sumOf { it.price }} ريال", "report_total_value")
                    ReportRow("إيرادات الطلبات المكتملة", "${completedOrders.sumOf { it.price }} ريال", "report_completed_value", successGreen)
                }
            }
            item {
                ReportCard("السائقون 👨‍✈️") {
                    ReportRow("إجمالي السائقين", "$totalDriversCount", "report_total_drivers")
                    ReportRow("المتصلون", "$onlineDriversCount", "report_online_drivers")
                    ReportRow("الموقوفون", "${drivers.count { it.isSuspended }}", "report_suspended_drivers")
                    ReportRow("إجمالي المهام المنجزة", "${drivers.sumOf { it.completedTasksCount }}", "report_completed_tasks")
                }
            }
            item { Text("أفضل السائقين 🏆", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium) }
            items(drivers.sortedByDescending { it.completedTasksCount }.take(5)) { driver ->
                ReportRow(driver.name, "${driver.completedTasksCount} مهمة", "report_driver_${driver.id}")
            }
        }
    }
}

@Composable
private fun ReportCard(title: String, content: @Composable ColumnScope.() -> Unit) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White)
    ) {
        Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            Text(title, color = polishPrimary, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
            content()
        }
    }
}

@Composable
private fun ReportRow(label: String, value: String, tag: String, valueColor: Color = Color.Unspecified) {
    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
        Text(label, color = Color.Gray, fontSize = 13.sp)
        Text(value, modifier = Modifier.testTag(tag), color = valueColor, fontSize = 13.sp, fontWeight = FontWeight.Bold)
    }
}
