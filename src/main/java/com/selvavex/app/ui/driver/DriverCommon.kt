/*
 * Holds the page title and the empty-list placeholder shared by the driver screens. Keeping them
 * in one place gives every driver page the same title spacing and the same empty-state look.
 */
package com.selvavex.app.ui.driver

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

/** The bold title at the top of each driver page. */
@Composable
internal fun DriverPageTitle(text: String) {
    Text(
        text,
        fontWeight = FontWeight.Bold,
        style = MaterialTheme.typography.titleLarge,
        modifier = Modifier.padding(vertical = 12.dp)
    )
}

/** The grey icon and message a driver page shows when its list is empty. */
@Composable
internal fun DriverEmptyState(icon: ImageVector, text: String, modifier: Modifier = Modifier) {
    // The caller's modifier comes first, so a screen can pass weight(1f) from its Column and have
    // the placeholder fill the remaining height with its content centered. Full width and the 32dp
    // vertical padding are always applied after it.
    Box(modifier = modifier.fillMaxWidth().padding(vertical = 32.dp), contentAlignment = Alignment.Center) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Icon(icon, contentDescription = null, modifier = Modifier.size(48.dp), tint = Color.Gray)
            Spacer(modifier = Modifier.height(8.dp))
            // Center alignment keeps a message that wraps onto several lines centered under the
            // icon.
            Text(text, color = Color.Gray, fontWeight = FontWeight.SemiBold, textAlign = TextAlign.Center)
        }
    }
}
