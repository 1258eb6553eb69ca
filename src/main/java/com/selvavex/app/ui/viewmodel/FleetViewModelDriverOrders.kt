/*
 * Selects the orders that are still active for one driver.
 */
package com.selvavex.app.ui.viewmodel

import com.selvavex.app.data.local.TransportOrderEntity
import com.selvavex.app.data.model.ShippingStage

internal fun filterDriverOrders(
    orders: List<TransportOrderEntity>,
    uid: String
): List<TransportOrderEntity> {
    // An order must be assigned to uid, must not be marked COMPLETED and must be below the
    // FINISHED stage step, or it is dropped.
    return orders.filter { order ->
        order.assignedDriverId == uid &&
            order.status != "COMPLETED" &&
            order.currentStageStep < ShippingStage.FINISHED.stepIndex
    }
}
