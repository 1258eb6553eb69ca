/*
 * Renders one post as a card. It first resolves the post's image field to a drawable id, once for
 * each distinct value, and that single id then picks the layout. A non-zero id shows a cropped
 * banner above the text. A zero id with a non-blank value shows a one-line attachment row naming
 * the value instead. A blank value shows neither. The delete button only reports the post's id to
 * the caller, which does the removal.
 */
package com.selvavex.app.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Image
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.selvavex.app.data.local.PostEntity
import com.selvavex.app.ui.theme.errorRed
import com.selvavex.app.ui.theme.polishPrimary
import com.selvavex.app.ui.theme.polishTextPrimary
import com.selvavex.app.ui.theme.polishTextSecondary

/**
 * A post with its picture. Seeded posts name a bundled drawable, which is shown; an uploaded
 * picture is a URL, which is named as text. Delete passes the post's id.
 */
@Composable
fun PostCard(post: PostEntity, onDelete: (String) -> Unit) {
    val context = LocalContext.current
    // 0 when the value is empty, a URI/URL, or names no drawable.
    val drawableId = remember(post.imageResOrUri) {
        val name = post.imageResOrUri
        // Any '/' marks a URI or URL, such as a content or https address, and skips the lookup.
        // getIdentifier returns 0 when no drawable of that name exists in the app package. So
        // every value that is not a bundled drawable name ends up as 0.
        if (name.isBlank() || '/' in name) 0
        else context.resources.getIdentifier(name, "drawable", context.packageName)
    }

    Card(
        modifier = Modifier.fillMaxWidth().testTag("post_card_${post.id}"),
        shape = RoundedCornerShape(20.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
    ) {
        // Only a resolved drawable gets the 160dp banner, because painterResource needs a real
        // resource id.
        if (drawableId != 0) {
            Image(
                painter = painterResource(drawableId),
                contentDescription = post.title,
                contentScale = ContentScale.Crop,
                modifier = Modifier.fillMaxWidth().height(160.dp)
            )
        }
        Column(modifier = Modifier.padding(16.dp)) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // weight(1f) gives the title the remaining width, so a long title wraps instead of
                // pushing the delete button out of the row.
                Text(
                    text = post.title,
                    modifier = Modifier.weight(1f),
                    color = polishTextPrimary,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.titleMedium
                )
                // The tag includes the post id, so UI tests can find each card's delete button on
                // its own.
                IconButton(onClick = { onDelete(post.id) }, modifier = Modifier.testTag("delete_post_${post.id}")) {
                    Icon(Icons.Default.Delete, contentDescription = "حذف المنشور", tint = errorRed)
                }
            }
            Text(post.description, color = polishTextSecondary, style = MaterialTheme.typography.bodyMedium)
            // This is the complement of the banner case. A value that is set but resolved to no
            // drawable, such as an uploaded URL, is named as one ellipsized line of text.
            if (drawableId == 0 && post.imageResOrUri.isNotBlank()) {
                Spacer(modifier = Modifier.height(8.dp))
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Icon(Icons.Default.Image, contentDescription = null, modifier = Modifier.size(16.dp), tint = polishPrimary)
                    Spacer(modifier = Modifier.width(6.dp))
                    Text(
                        text = "صورة مرفقة: ${post.imageResOrUri}",
                        color = polishPrimary,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        style = MaterialTheme.typography.labelSmall
                    )
                }
            }
            Spacer(modifier = Modifier.height(8.dp))
            // The date is shown exactly as stored on the entity; no formatting happens here.
            Text(post.createdAtFormatted, color = Color.Gray, style = MaterialTheme.typography.labelSmall)
        }
    }
}
