package com.selvavex.app.ui.viewmodel

import android.app.Application
import android.net.Uri

suspend fun FleetViewModel.advanceOrderStage(
    imageUri: String?,
    batchPhotos: List<String>,
    orderId: String,
    nextStageStep: Int,
    lat: Double,
    lng: Double,
    locName: String,
    notes: String
) {
    // Upload the single image if it's a local content:// URI
    val finalImageUri: String? = if (imageUri != null && imageUri.startsWith("content://")) {
        val context = getApplication<Application>()
        // If upload returns null, the repository receives null in place of the local URI.
        cloudinaryUploader.upload(context, Uri.parse(imageUri))
    } else {
        imageUri
    }

    // Upload batch photos; failed uploads and empty entries are dropped
    val finalBatchUrls = mutableListOf<String>()
    for (localUri in batchPhotos) {
        if (localUri.startsWith("content://")) {
            val context = getApplication<Application>()
            val url = cloudinaryUploader.upload(context, Uri.parse(localUri))
            if (url != null) {
                finalBatchUrls.add(url)
            }
        } else {
            finalBatchUrls.add(localUri)
        }
    }

    repository.advanceOrderStage(orderId, nextStageStep, lat, lng, locName, finalImageUri, finalBatchUrls.filter { it.isNotEmpty() }, notes)
}
