package com.selvavex.app.ui.admin

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Fullscreen
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selvavex.app.data.local.DriverEntity
import com.selvavex.app.data.local.TransportOrderEntity
import com.selvavex.app.ui.theme.lightTextSecondary
import com.selvavex.app.ui.theme.polishPrimary
import com.selvavex.app.ui.theme.polishPrimaryContainer

/**
 * Each lambda is stored in a val of this object, so it is created once and the same instance is
 * reused on every use.
 */
object `ComposableSingletons$AdminDashboardScreenKt` {
  /**
   * A null contentDescription makes screen readers skip the icon.
   */
  internal val `lambda$-1653135875`: @Composable () -> Unit = {
    Icon(imageVector = Icons.Default.Person, contentDescription = null, tint = polishPrimary)
  }

  internal val `lambda$-747545992`: @Composable RowScope.() -> Unit = {
    Text(text = "الكل", fontWeight = FontWeight.Bold)
  }

  /**
   * The 8dp spacer separates the 18dp icon from the smaller label; a RowScope receiver means this
   * must be called inside a Row.
   */
  internal val `lambda$-1179544221`: @Composable RowScope.() -> Unit = {
    Icon(imageVector = Icons.Default.Fullscreen, contentDescription = null, modifier = Modifier.size(18.dp))
    Spacer(modifier = Modifier.width(8.dp))
    Text(text = "فتح الخريطة المباشرة", fontSize = 12.sp)
  }

  // Header item of the dashboard list: title, subtitle and profile button
  internal val `lambda$2128734740`: @Composable LazyItemScope.() -> Unit = {
    Column(modifier = Modifier
    .fillMaxWidth()
    .background(MaterialTheme.colorScheme.surface)
    .padding(horizontal = 20.dp, vertical = 16.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
      // SpaceBetween keeps the title column at the start and the profile button at the end.
      Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.SpaceBetween) {
        Column {
          Text(text = "لوحة المسؤول", color = polishPrimary, style = MaterialTheme.typography.titleLarge.copy(fontWeight = FontWeight.ExtraBold))
          Text(text = "إدارة أسطول مسار اللوجستي", color = lightTextSecondary, style = MaterialTheme.typography.bodySmall)
        }
        // Clip comes before background so the tint fills only the circle; swapping them would
        // paint a square behind the icon.
        IconButton(onClick = { }, modifier = Modifier.clip(CircleShape).background(polishPrimaryContainer.copy(alpha = 0.3f))) {
          Icon(imageVector = Icons.Default.Person, contentDescription = null, tint = polishPrimary)
        }
      }
    }
  }

  /**
   * Fixed counts, empty driver and order lists and no-op callbacks let the content render without
   * any data source.
   */
  internal val `lambda$1671216907`: @Composable () -> Unit = {
    AdminDashboardContent(12, 5, 3, 45, 8, emptyList<DriverEntity>(), emptyList<TransportOrderEntity>(), { }, { }, { }, { }, { }, { })
  }
}
