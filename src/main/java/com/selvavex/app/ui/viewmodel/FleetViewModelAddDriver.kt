/*
 * Builds a driver record with a fresh id and saves it through the repository, creating no login
 * account.
 */
package com.selvavex.app.ui.viewmodel

import com.selvavex.app.data.local.DriverEntity

suspend fun FleetViewModel.addDriverRecord(name: String, phone: String, plate: String, model: String, photoRes: String, vehiclePhotoRes: String) {
    // Ids are DRV- plus a number in 100..999 inclusive that no driver has yet, e.g. DRV-417; the
    // offsets below move each coordinate at most ±0.05 degrees.
    val newId = repository.unusedId("drivers", "DRV-", 100..999)
    
    // New drivers start active and are placed at a random spot near the default map center
    val newDriver = DriverEntity(
        newId,
        name,
        phone,
        plate,
        model,
        photoRes,
        vehiclePhotoRes,
        true,
        false,
        lastLat = 24.7136 + (Math.random() - 0.5) * 0.1,
        lastLng = 46.6753 + (Math.random() - 0.5) * 0.1,
        lastUpdatedTime = "الآن"
    )
    // Any repository exception propagates to the caller, since nothing here catches it.
    repository.addDriver(newDriver)
}
