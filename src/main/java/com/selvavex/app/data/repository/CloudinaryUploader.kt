/*
 * Uploads a picked media item to Cloudinary and returns the URL of the stored file. upload copies
 * the content URI into a temporary file in the cache directory, posts that file as a multipart
 * form with the build's upload preset, reads the JSON reply, and deletes the copy in every case.
 * The endpoint base comes from a system property and falls back to the public API base. A failed
 * HTTP status, an unopenable stream or a reply without a URL ends in an IOException.
 */
package com.selvavex.app.data.repository

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import com.selvavex.app.BuildConfig
import java.io.File
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import org.json.JSONObject

class CloudinaryUploader(
    private val client: OkHttpClient = OkHttpClient()
) {
    /**
     * Runs on the IO dispatcher because both the file copy and the blocking execute call do I/O;
     * the result is the HTTPS URL when the reply has one, otherwise the plain URL.
     */
    suspend fun upload(context: Context, mediaUri: Uri): String = withContext(Dispatchers.IO) {
        // An unknown type is sent as application/octet-stream.
        val mimeType = context.contentResolver.getType(mediaUri) ?: "application/octet-stream"
        val copiedFile = copyToTempFile(context, mediaUri)
        // The copy is deleted whether the upload succeeds or fails.
        try {
            val requestBody = MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("upload_preset", BuildConfig.CLOUDINARY_UPLOAD_PRESET)
                .addFormDataPart(
                    "file",
                    copiedFile.name,
                    copiedFile.asRequestBody(mimeType.toMediaTypeOrNull())
                )
                .build()

            // The URL is base + cloud name + "/auto/upload", so the base must end in a slash for
            // the path to join correctly.
            val request = Request.Builder()
                .url(System.getProperty(API_BASE_PROPERTY, DEFAULT_API_BASE) + BuildConfig.CLOUDINARY_CLOUD_NAME + "/auto/upload")
                .post(requestBody)
                .build()

            client.newCall(request).execute().use { response ->
                if (!response.isSuccessful) {
                    throw IOException("Cloudinary upload failed: ${response.code}")
                }

                val bodyString = response.body?.string().orEmpty()
                val json = JSONObject(bodyString)
                // optString gives an empty string for a missing key, which makes ifBlank fall back
                // to "url"; an empty or non-JSON body makes JSONObject throw a JSONException
                // rather than an IOException.
                val url = json.optString("secure_url").ifBlank { json.optString("url") }
                if (url.isNullOrBlank()) {
                    throw IOException("Cloudinary response did not include an upload URL")
                }
                url
            }
        } finally {
            copiedFile.delete()
        }
    }

    private fun copyToTempFile(context: Context, uri: Uri): File {
        val tempDir = File(context.cacheDir, "cloudinary_uploads").also { it.mkdirs() }
        val extension = guessExtension(context.contentResolver, uri)
        // createTempFile puts a unique part between the prefix and the suffix, so repeated uploads
        // do not collide; an empty extension leaves the file without a suffix.
        val tempFile = File.createTempFile("upload_", extension, tempDir)
        // openInputStream can return null; the empty temp file is then deleted before throwing, so
        // it does not stay in the cache.
        context.contentResolver.openInputStream(uri).use { input ->
            if (input == null) {
                tempFile.delete()
                throw IOException("Unable to open selected media stream")
            }
            tempFile.outputStream().use { output ->
                input.copyTo(output)
            }
        }
        return tempFile
    }

    /**
     * The first matching substring wins, so "image/jpeg" gives ".jpg" and "text/plain" gives
     * ".txt"; an unlisted or unknown type gives an empty suffix.
     */
    private fun guessExtension(contentResolver: ContentResolver, uri: Uri): String {
        val mime = contentResolver.getType(uri).orEmpty()
        return when {
            mime.contains("jpeg") -> ".jpg"
            mime.contains("png") -> ".png"
            mime.contains("webp") -> ".webp"
            mime.contains("pdf") -> ".pdf"
            mime.contains("mp4") -> ".mp4"
            mime.contains("zip") -> ".zip"
            mime.contains("plain") -> ".txt"
            else -> ""
        }
    }

    companion object {
        /** System property naming the upload API base (ending in "/"), e.g. a local stand-in server. */
        const val API_BASE_PROPERTY = "cloudinary.api.base"
        const val DEFAULT_API_BASE = "https://api.cloudinary.com/v1_1/"
    }
}
