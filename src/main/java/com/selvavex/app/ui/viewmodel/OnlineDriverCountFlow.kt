package com.selvavex.app.ui.viewmodel

import com.selvavex.app.data.local.DriverEntity

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * The number of online drivers who are not suspended.
 */
internal class OnlineDriverCountFlow(private val source: Flow<List<DriverEntity>>) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        // Each collect starts a fresh collection of source and emits one count per list.
        source.collect(OnlineDriverCountCollector(collector))
    }
}
