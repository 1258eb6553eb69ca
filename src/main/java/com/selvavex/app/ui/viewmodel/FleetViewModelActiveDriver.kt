package com.selvavex.app.ui.viewmodel

import com.selvavex.app.data.local.DriverEntity

/** Returns the first driver whose id matches [activeDriverId], or the first driver as
 * fallback. Returns null only if the list is empty. */
internal fun activeDriver(drivers: List<DriverEntity>, activeDriverId: String): DriverEntity? {
    // An id with no match still yields the list's first driver, not null.
    return drivers.find { it.id == activeDriverId } ?: drivers.firstOrNull()
}
