package com.selvavex.app.ui.admin

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selvavex.app.ui.theme.FleetAmberAccent
import com.selvavex.app.ui.theme.FleetEmeraldGreen

/**
 * Each lambda is held once in this object, so callers reuse the same instance instead of building
 * new content on every recomposition.
 */
object `ComposableSingletons$AdminSettingsScreenKt` {
    // Content of the system information card: app version, local database and push service rows.
    internal val `lambda$1002209252`: @Composable ColumnScope.() -> Unit = {
        Column(modifier = Modifier.fillMaxWidth().padding(16.dp)) {
            Text(
                "\u0645\u0639\u0644\u0648\u0645\u0627\u062a \u0627\u0644\u0646\u0638\u0627\u0645 \u0648\u0627\u0644\u062d\u0633\u0627\u0628 \ud83c\udfe2",
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleMedium
            )
            // The title gets 8dp of space and the rows get 6dp, which sets the title apart from
            // the row group.
            Spacer(modifier = Modifier.height(8.dp))
            // SpaceBetween puts the label at the start edge and the value at the end edge. The
            // start edge follows the layout direction, so the order of the two Texts decides which
            // side each one takes.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                Text(
                    "\u0625\u0635\u062f\u0627\u0631 \u0627\u0644\u062a\u0637\u0628\u064a\u0642:",
                    color = Color.Gray,
                    fontSize = 13.sp
                )
                // This version text is a fixed literal, so it has to be edited by hand to change.
                Text("Masar Logistics v1.0", fontSize = 13.sp, fontWeight = FontWeight.Bold)
            }
            Spacer(modifier = Modifier.height(6.dp))
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                Text(
                    "\u0642\u0627\u0639\u062f\u0629 \u0627\u0644\u0628\u064a\u0627\u0646\u0627\u062a Local DB:",
                    color = Color.Gray,
                    fontSize = 13.sp
                )
                Text(
                    "Room SQLite + Coroutines Flow",
                    color = FleetEmeraldGreen,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Bold
                )
            }
            Spacer(modifier = Modifier.height(6.dp))
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                Text(
                    "\u062e\u062f\u0645\u0629 \u0627\u0644\u0625\u0634\u0639\u0627\u0631\u0627\u062a Push:",
                    color = Color.Gray,
                    fontSize = 13.sp
                )
                // This status is constant. Nothing here reads service state, so the amber value
                // always shows.
                Text(
                    "\u0646\u0634\u0637\u0629 \u0648\u062a\u0635\u0644 \u0641\u0648\u0631\u0627\u064b \ud83d\udd14",
                    color = FleetAmberAccent,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Bold
                )
            }
        }
    }

    // Label of the GPS refresh button.
    internal val `lambda$1474748271`: @Composable RowScope.() -> Unit = {
        Text("\u062a\u062d\u062f\u064a\u062b GPS \ud83d\udccd", fontSize = 11.sp)
    }
}
