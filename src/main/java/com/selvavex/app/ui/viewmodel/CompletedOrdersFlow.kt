/*
 * Turns an order-list flow into a flow of completed orders. Each collect subscribes upstream once
 * through a new CompletedOrdersCollector, so filtering runs per emission and collectors share no
 * state.
 */
package com.selvavex.app.ui.viewmodel

import com.selvavex.app.data.local.TransportOrderEntity

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class CompletedOrdersFlow(
    private val upstream: Flow<List<TransportOrderEntity>>
) : Flow<List<TransportOrderEntity>> {
    override suspend fun collect(collector: FlowCollector<List<TransportOrderEntity>>) {
        upstream.collect(CompletedOrdersCollector(collector))
    }
}
