/*
 * Forwards to the wrapped collector, for each emitted driver list, how many drivers are online and
 * not suspended.
 */
package com.selvavex.app.ui.viewmodel

import com.selvavex.app.data.local.DriverEntity

import kotlinx.coroutines.flow.FlowCollector

internal class OnlineDriverCountCollector(private val collector: FlowCollector<Int>) : FlowCollector<List<DriverEntity>> {
    override suspend fun emit(value: List<DriverEntity>) {
        // For example, drivers online, online but suspended, and offline give 1; an empty list
        // gives 0.
        collector.emit(value.count { it.isOnline && !it.isSuspended })
    }
}
