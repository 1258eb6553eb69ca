/*
 * Saves a driver locally, then creates its login account, and reports the outcome as a status
 * message instead of throwing.
 */
package com.selvavex.app.ui.viewmodel

import com.selvavex.app.data.local.DriverEntity

suspend fun FleetViewModel.addDriverRecordWithAccount(
    name: String, phone: String, plate: String, model: String,
    photoRes: String, vehiclePhotoRes: String,
    email: String, tempPassword: String
) {
    // Exceptions from either step are caught and reported only through _uiStatusMessage.
    var driverSaved = false
    runCatching {
        val newId = repository.unusedId("drivers", "DRV-", 100..999)
        // Uses the same id range, placement and initial flags as addDriverRecord. If this insert
        // throws, driverSaved stays false.
        repository.addDriver(
            DriverEntity(
                newId,
                name,
                phone,
                plate,
                model,
                photoRes,
                vehiclePhotoRes,
                true,
                false,
                lastLat         = 24.7136 + (Math.random() - 0.5) * 0.1,
                lastLng         = 46.6753 + (Math.random() - 0.5) * 0.1,
                lastUpdatedTime = "الآن"
            )
        )
        // Set between the two steps so onFailure can tell a failed insert from a failed account
        // creation and pick the matching message.
        driverSaved = true
        // Runs only after the local insert returns, so a failure here leaves the driver saved
        // without an account. The shared newId links the two records.
        driverAccountProvisioningService.createDriverAccount(email, tempPassword, newId, name)
    }.onSuccess {
        // Reached only when both steps returned without throwing.
        _uiStatusMessage.value = "تم إنشاء السائق وحسابه بنجاح ✅"
    }.onFailure { e ->
        _uiStatusMessage.value = if (driverSaved) "تم حفظ السائق محلياً لكن فشل إنشاء حساب الدخول: ${e.message}"
        else "فشل حفظ السائق: ${e.message}"
    }
}
