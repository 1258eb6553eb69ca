/*
 * Draws a top header with a role-dependent avatar letter and greeting, a driver picker button that
 * appears only in the DRIVER role, a notification icon, and a two-tab control for switching
 * between ADMIN and DRIVER. Role and selected driver id come from the caller and are never changed
 * here. Taps are reported through onRoleChanged and onDriverSelected, so nothing on screen changes
 * until the caller passes the new values back. The only state kept inside is whether the driver
 * picker dialog is open. The picker button sets that flag, the dialog lists allDrivers, and
 * choosing a card reports its id and clears the flag.
 */
package com.selvavex.app.ui.components

import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AdminPanelSettings
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.DirectionsBus
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selvavex.app.data.local.DriverEntity
import com.selvavex.app.data.model.UserRole
import com.selvavex.app.ui.theme.fleetEmeraldGreen
import com.selvavex.app.ui.theme.polishOnPrimaryContainer
import com.selvavex.app.ui.theme.polishPrimaryContainer
import com.selvavex.app.ui.theme.polishSurfaceVariantLight
import com.selvavex.app.ui.theme.polishTextPrimary
import com.selvavex.app.ui.theme.polishTextSecondary

@Composable
fun RoleSwitchHeader(
    currentRole: UserRole,
    onRoleChanged: (UserRole) -> Unit,
    allDrivers: List<DriverEntity>,
    selectedDriverId: String,
    onDriverSelected: (String) -> Unit,
    unreadNotificationsCount: Int = 0
) {
    // Controls whether the picker dialog is shown. Because it uses remember rather than
    // rememberSaveable, it lasts across recompositions but resets to closed when the header leaves
    // composition or the activity is recreated.
    var showDriverPicker by remember { mutableStateOf(false) }
    
    // Uses the theme background and onBackground colors, so the header blends with the screen
    // behind it while child text and icons get a default content color.
    Surface(
        modifier = Modifier.fillMaxWidth(),
        color = MaterialTheme.colorScheme.background,
        contentColor = MaterialTheme.colorScheme.onBackground
    ) {
        // statusBarsPadding comes before the inner padding, so the content first clears the system
        // status bar and then gets its own 16dp horizontal and 10dp vertical spacing.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .statusBarsPadding()
                .padding(horizontal = 16.dp, vertical = 10.dp)
        ) {
            // Header titles and actions
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Profile Avatar / Title
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // The modifier order matters here: clip comes before background, so the fill
                    // is drawn as a 40dp circle. With the order reversed, the background would be
                    // a square.
                    Box(
                        modifier = Modifier
                            .size(40.dp)
                            .clip(CircleShape)
                            .background(polishPrimaryContainer),
                        contentAlignment = Alignment.Center
                    ) {
                        // The avatar shows one of two fixed letters. Any role other than ADMIN
                        // gets the second letter.
                        Text(
                            text = if (currentRole == UserRole.ADMIN) "أ" else "س",
                            fontWeight = FontWeight.Bold,
                            fontSize = 18.sp,
                            color = polishOnPrimaryContainer
                        )
                    }
                    
                    Spacer(modifier = Modifier.width(12.dp))
                    
                    Column {
                        Text(
                            text = "لوحة التحكم",
                            style = MaterialTheme.typography.titleMedium,
                            fontWeight = FontWeight.Bold,
                            color = polishTextPrimary
                        )
                        // The greeting also depends only on whether the role is ADMIN, so it
                        // follows the same two-way split as the avatar letter.
                        Text(
                            text = if (currentRole == UserRole.ADMIN) "مرحباً، المسؤول \ud83d\udc68\u2708\ufe0f" else "مرحباً، السائق \ud83d\ude9b",
                            style = MaterialTheme.typography.bodySmall,
                            color = polishTextSecondary
                        )
                    }
                }
                
                // Right Action - Current Driver Selector if Driver, and Notification Bell
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // The driver selector appears only in the DRIVER role. Switching to ADMIN
                    // removes the button but does not close a dialog that is already open, since
                    // the dialog below reads only showDriverPicker.
                    if (currentRole == UserRole.DRIVER) {
                        // This looks up the selected driver by id on every recomposition. If no
                        // entry matches, for example because the list is empty or the id is stale,
                        // the result is null and the button falls back to a fixed label.
                        val selectedDriver = allDrivers.find { it.id == selectedDriverId }
                        // The click only opens the dialog. The actual choice is made inside the
                        // dialog and reported to the caller from there.
                        FilledTonalButton(
                            onClick = { showDriverPicker = true },
                            colors = ButtonDefaults.filledTonalButtonColors(
                                containerColor = polishSurfaceVariantLight,
                                contentColor = polishOnPrimaryContainer
                            ),
                            shape = RoundedCornerShape(20.dp),
                            contentPadding = PaddingValues(horizontal = 12.dp, vertical = 4.dp),
                            modifier = Modifier.testTag("select_driver_persona_button")
                        ) {
                            Icon(Icons.Default.Person, contentDescription = "Driver", modifier = Modifier.size(16.dp), tint = polishOnPrimaryContainer)
                            Spacer(modifier = Modifier.width(4.dp))
                            // take(10) limits the label to the first 10 characters, so a
                            // 14-character name shows just its first 10 and a 6-character name
                            // shows in full. The elvis operator covers the case where no driver
                            // was found.
                            Text(
                                text = selectedDriver?.name?.take(10) ?: "السائق",
                                fontSize = 12.sp,
                                fontWeight = FontWeight.Bold,
                                color = polishOnPrimaryContainer
                            )
                            Icon(Icons.Default.ArrowDropDown, contentDescription = "Dropdown", tint = polishOnPrimaryContainer)
                        }
                    }
                    
                    // Notifications bell
                    Box(
                        modifier = Modifier
                            .size(40.dp)
                            .clip(CircleShape)
                            .background(polishSurfaceVariantLight)
                            .clickable { },
                        contentAlignment = Alignment.Center
                    ) {
                        Icon(
                            imageVector = Icons.Default.Notifications,
                            contentDescription = "Notifications",
                            tint = polishTextPrimary,
                            modifier = Modifier.size(20.dp)
                        )
                    }
                }
            }
            
            // Sets a fixed 10dp gap between the title row and the role switcher.
            Spacer(modifier = Modifier.height(10.dp))
            
            // Role switcher (segmented control)
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(24.dp))
                    .background(polishSurfaceVariantLight)
                    .padding(4.dp),
                horizontalArrangement = Arrangement.Start
            ) {
                // Administrator Role Button
                val isAdmin = currentRole == UserRole.ADMIN
                // Animates the admin tab background toward the container color when ADMIN is
                // active and toward transparent otherwise. Each change of currentRole starts a new
                // animation from the current color, so a quick back-and-forth switch does not
                // jump.
                val adminBg by animateColorAsState(
                    targetValue = if (isAdmin) polishPrimaryContainer else Color.Transparent,
                    label = "admin_bg"
                )
                // The admin text and icon color animates alongside the background, so the label
                // stays readable against whichever fill is currently drawn.
                val adminText by animateColorAsState(
                    targetValue = if (isAdmin) polishOnPrimaryContainer else polishTextSecondary,
                    label = "admin_text"
                )
                
                // weight(1f) on both tabs splits the row into two equal halves. clip comes before
                // background and clickable, so the fill and the ripple are both rounded. clickable
                // comes before padding, so the whole padded area responds to taps. The click only
                // reports ADMIN, and the highlight moves only when the caller passes that role
                // back in.
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .clip(RoundedCornerShape(20.dp))
                        .background(adminBg)
                        .clickable { onRoleChanged(UserRole.ADMIN) }
                        .padding(vertical = 8.dp)
                        .testTag("admin_role_tab"),
                    contentAlignment = Alignment.Center
                ) {
                    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
                        Icon(
                            imageVector = Icons.Default.AdminPanelSettings,
                            contentDescription = null,
                            tint = adminText,
                            modifier = Modifier.size(18.dp)
                        )
                        Spacer(modifier = Modifier.width(6.dp))
                        Text(
                            "لوحة المسؤول",
                            color = adminText,
                            fontSize = 13.sp,
                            fontWeight = FontWeight.Bold
                        )
                    }
                }
                
                // Driver Role Button
                val isDriver = currentRole == UserRole.DRIVER
                // This mirrors the admin tab. Both tabs read the same currentRole, so when the
                // role is ADMIN or DRIVER exactly one of them is highlighted.
                val driverBg by animateColorAsState(
                    targetValue = if (isDriver) polishPrimaryContainer else Color.Transparent,
                    label = "driver_bg"
                )
                val driverText by animateColorAsState(
                    targetValue = if (isDriver) polishOnPrimaryContainer else polishTextSecondary,
                    label = "driver_text"
                )
                
                // This has the same modifier order and behavior as the admin tab, but it reports
                // DRIVER. Tapping the tab that is already active still calls onRoleChanged with
                // the same role.
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .clip(RoundedCornerShape(20.dp))
                        .background(driverBg)
                        .clickable { onRoleChanged(UserRole.DRIVER) }
                        .padding(vertical = 8.dp)
                        .testTag("driver_role_tab"),
                    contentAlignment = Alignment.Center
                ) {
                    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
                        Icon(
                            imageVector = Icons.Default.DirectionsBus,
                            contentDescription = null,
                            tint = driverText,
                            modifier = Modifier.size(18.dp)
                        )
                        Spacer(modifier = Modifier.width(6.dp))
                        Text(
                            "تطبيق السائق",
                            color = driverText,
                            fontSize = 13.sp,
                            fontWeight = FontWeight.Bold
                        )
                    }
                }
            }
        }
    }
    
    // Driver Selection Dialog Overlay
    if (showDriverPicker) {
        // The dialog sits outside the Surface, so it opens as a separate window above the whole
        // screen. Tapping outside, pressing back, or using the close button all just clear the
        // flag without changing the selected driver.
        AlertDialog(
            onDismissRequest = { showDriverPicker = false },
            confirmButton = {
                TextButton(onClick = { showDriverPicker = false }) {
                    Text("إغلاق")
                }
            },
            title = {
                Text("إختيار السائق النشط", fontWeight = FontWeight.Bold)
            },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    // This builds one card per driver, in list order. With an empty list the
                    // dialog shows only its title and close button. If two drivers share an id,
                    // both cards are marked as selected.
                    allDrivers.forEach { driverRow ->
                        val isSelected = driverRow.id == selectedDriverId
                        // A tap first reports the chosen id and then closes the dialog. The
                        // highlight in the list comes from selectedDriverId, so it reflects the
                        // new choice only after the caller updates that value.
                        Card(
                            onClick = {
                                onDriverSelected(driverRow.id)
                                showDriverPicker = false
                            },
                            modifier = Modifier.fillMaxWidth(),
                            colors = CardDefaults.cardColors(
                                containerColor = if (isSelected) MaterialTheme.colorScheme.primaryContainer else MaterialTheme.colorScheme.surfaceVariant
                            )
                        ) {
                            Row(
                                modifier = Modifier.fillMaxWidth().padding(12.dp),
                                verticalAlignment = Alignment.CenterVertically,
                                horizontalArrangement = Arrangement.SpaceBetween
                            ) {
                                Column {
                                    // The name text color is paired with the card color chosen
                                    // above, so a selected card uses onPrimaryContainer and the
                                    // others use onSurface.
                                    Text(driverRow.name, fontWeight = FontWeight.Bold, color = if (isSelected) MaterialTheme.colorScheme.onPrimaryContainer else MaterialTheme.colorScheme.onSurface)
                                    // The subtitle joins the vehicle model and plate with " | "
                                    // and uses a fixed gray that does not follow the theme.
                                    Text("${driverRow.vehicleModel} | ${driverRow.vehiclePlate}", fontSize = 12.sp, color = Color.Gray)
                                }
                                // The check icon is added only for the selected card. SpaceBetween
                                // pushes it to the far end of the row, away from the name.
                                if (isSelected) {
                                    Icon(Icons.Default.CheckCircle, contentDescription = "Selected", tint = fleetEmeraldGreen)
                                }
                            }
                        }
                    }
                }
            }
        )
    }
}
