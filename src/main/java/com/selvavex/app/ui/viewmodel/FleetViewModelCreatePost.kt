/*
 * Creates a post, uploading the image first through the view model's uploader when it is a content
 * URI.
 */
package com.selvavex.app.ui.viewmodel

import android.app.Application
import android.net.Uri

internal suspend fun runCreatePost(
    viewModel: FleetViewModel,
    imageUri: String,
    title: String,
    description: String
) {
    val uri = Uri.parse(imageUri)
    // Other addresses, such as an https link, go to the repository unchanged.
    val finalMediaUrl = if (imageUri.startsWith("content://")) {
        val app = viewModel.getApplication<Application>()
        viewModel.cloudinaryUploader.upload(app, uri)
    } else {
        imageUri
    }
    viewModel.repository.createPostWithUploadedMedia(title, description, finalMediaUrl)
}
