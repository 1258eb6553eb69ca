/*
 * Receives lists of notifications from a flow and stores each one in the view model, overwriting
 * the previous list.
 */
package com.selvavex.app.ui.viewmodel

import com.selvavex.app.data.local.NotificationEntity

import kotlinx.coroutines.flow.FlowCollector

internal class NotificationsCollector(private val viewModel: FleetViewModel) : FlowCollector<List<NotificationEntity>> {
    override suspend fun emit(value: List<NotificationEntity>) {
        viewModel._userNotifications.value = value
    }
}
