/*
 * Stores each list of payments emitted by a flow in the view model's driver payments state.
 */
package com.selvavex.app.ui.viewmodel

import com.selvavex.app.data.local.PaymentEntity

import kotlinx.coroutines.flow.FlowCollector

internal class PaymentsCollector(private val viewModel: FleetViewModel) : FlowCollector<List<PaymentEntity>> {
    override suspend fun emit(value: List<PaymentEntity>) {
        viewModel._driverPayments.value = value
    }
}
