package com.selvavex.app.ui.viewmodel

import android.util.Log

internal suspend fun markDriverOnline(viewModel: FleetViewModel, uid: String) {
    Log.d("FleetViewModel", "Marking driver $uid as ONLINE")
    viewModel.repository.updateDriverStatus(uid, true)
}
