/*
 * Logs the change, then marks the given driver online through the view model's repository.
 */
package com.selvavex.app.ui.viewmodel

import android.util.Log

internal suspend fun markDriverOnline(viewModel: FleetViewModel, driverId: String) {
    Log.d("FleetViewModel", "Marking driver $driverId as ONLINE")
    viewModel.repository.updateDriverStatus(driverId, true)
}
