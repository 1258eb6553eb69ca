/*
 * Passes each order list from upstream on to the downstream collector, keeping only entries whose
 * status is exactly "COMPLETED" and in their original order. A list with none of them still goes
 * on as an empty list.
 */
package com.selvavex.app.ui.viewmodel

import com.selvavex.app.data.local.TransportOrderEntity

import kotlinx.coroutines.flow.FlowCollector

internal class CompletedOrdersCollector(
    private val downstream: FlowCollector<List<TransportOrderEntity>>
) : FlowCollector<List<TransportOrderEntity>> {
    override suspend fun emit(value: List<TransportOrderEntity>) {
        val completedOrders = value.filter { it.status == "COMPLETED" }
        downstream.emit(completedOrders)
    }
}
