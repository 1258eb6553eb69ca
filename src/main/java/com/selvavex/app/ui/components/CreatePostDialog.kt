/*
 * Renders a dialog for writing a post with a title, a body and an optional picture. The picture is
 * picked through the system content chooser, and its URI string is kept in state that also changes
 * the attach button's label. Confirm trims the texts and hands all three values to onCreate. It is
 * enabled only when title and description are non-blank.
 */
package com.selvavex.app.ui.components

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Image
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.selvavex.app.ui.theme.polishPrimary

/**
 * Form for a new post. The picked picture is passed on as its content:// URI string (empty when
 * none is picked); the view model uploads it.
 */
@Composable
fun CreatePostDialog(
    onDismiss: () -> Unit,
    onCreate: (title: String, description: String, imageUri: String) -> Unit
) {
    var title by remember { mutableStateOf("") }
    var description by remember { mutableStateOf("") }
    // Empty means no picture; both the button label and the value passed to onCreate rely on this.
    var imageUri by remember { mutableStateOf("") }
    // GetContent returns null when the user backs out of the chooser, and that keeps any earlier
    // choice. A new pick replaces the earlier URI, so at most one picture is held.
    val pickImage = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
        if (uri != null) imageUri = uri.toString()
    }

    // The URI is passed as stored, while title and description are trimmed first. Because the
    // check uses isNotBlank, whitespace-only text cannot be posted.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("منشور جديد 📣", fontWeight = FontWeight.Bold) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                DialogTextField(title, { title = it }, "العنوان", "post_title_field")
                DialogTextField(description, { description = it }, "نص المنشور", "post_description_field", singleLine = false)
                OutlinedButton(
                    onClick = { pickImage.launch("image/*") },
                    modifier = Modifier.fillMaxWidth().testTag("post_pick_image_button")
                ) {
                    // The icon has no content description because the label text next to it
                    // already names the action.
                    Icon(Icons.Default.Image, contentDescription = null)
                    Spacer(modifier = Modifier.width(8.dp))
                    Text(if (imageUri.isEmpty()) "إرفاق صورة" else "تم اختيار صورة ✅")
                }
            }
        },
        confirmButton = {
            Button(
                onClick = { onCreate(title.trim(), description.trim(), imageUri) },
                enabled = title.isNotBlank() && description.isNotBlank(),
                modifier = Modifier.testTag("post_create_button"),
                colors = ButtonDefaults.buttonColors(containerColor = polishPrimary)
            ) { Text("نشر", fontWeight = FontWeight.Bold) }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("إلغاء") } }
    )
}
