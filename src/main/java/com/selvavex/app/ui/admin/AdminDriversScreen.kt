/*
 * Shows the admin's driver list from FleetViewModel's drivers flow, narrowed by a filter chip, and
 * routes each row's edit, suspend and reset actions back to the view models. One dialog serves
 * both creating and editing: showAddDriverDialog opens it, and driverToEdit picks the mode, so
 * every path that opens it sets driverToEdit first. Status messages from the view model and
 * password-reset results share one snackbar host. Suspending view-model calls run in a scope that
 * is cancelled when the screen leaves composition.
 */
package com.selvavex.app.ui.admin

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.PersonAdd
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.selvavex.app.data.local.DriverEntity
import com.selvavex.app.ui.components.CreateDriverDialog
import com.selvavex.app.ui.theme.fleetBluePrimary
import com.selvavex.app.ui.viewmodel.AuthViewModel
import com.selvavex.app.ui.viewmodel.FleetViewModel
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AdminDriversScreen(
    viewModel: FleetViewModel,
    authViewModel: AuthViewModel = viewModel()
) {
    val driversList by viewModel.allDrivers.collectAsState()
    val uiStatusMessage by viewModel.uiStatusMessage.collectAsState()
    val coroutineScope = rememberCoroutineScope()

    val snackbarHostState = remember { SnackbarHostState() }

    // Modal states
    var showAddDriverDialog by remember { mutableStateOf(false) }
    // Null means the dialog creates a new driver, and non-null means it edits that driver. Closing
    // the dialog does not clear this value, so the floating button resets it before opening.
    var driverToEdit by remember { mutableStateOf<DriverEntity?>(null) }

    // Filter state
    var selectedFilter by remember { mutableStateOf("ALL") } // ALL, ONLINE, SUSPENDED

    // This is recomputed only when the list or the filter changes. ONLINE leaves out suspended
    // drivers even when they are connected, so a driver who is online and suspended appears only
    // under SUSPENDED. Any other filter value, including ALL, falls back to the whole list.
    val filteredDrivers = remember(driversList, selectedFilter) {
        when (selectedFilter) {
            "ONLINE" -> driversList.filter { it.isOnline && !it.isSuspended }
            "SUSPENDED" -> driversList.filter { it.isSuspended }
            else -> driversList
        }
    }

    // The effect is keyed on the message, so it runs again only when the value changes.
    // showSnackbar suspends until the snackbar is dismissed or times out, and only then is the
    // message cleared. A new message arriving first cancels this run and starts over with the new
    // text.
    LaunchedEffect(uiStatusMessage) {
        uiStatusMessage?.let {
            snackbarHostState.showSnackbar(it)
            viewModel.clearUiStatusMessage()
        }
    }

    Scaffold(
        snackbarHost = { SnackbarHost(snackbarHostState) },
        floatingActionButton = {
            ExtendedFloatingActionButton(
                text = { Text("إضافة سائق جديد", fontWeight = FontWeight.Bold) },
                icon = { Icon(Icons.Default.PersonAdd, contentDescription = null) },
                onClick = {
                    driverToEdit = null
                    showAddDriverDialog = true
                },
                modifier = Modifier.testTag("add_driver_fab"),
                shape = RoundedCornerShape(16.dp),
                containerColor = fleetBluePrimary,
                contentColor = Color.White
            )
        }
    ) { padding ->
        Column(modifier = Modifier.fillMaxSize().padding(padding).padding(horizontal = 16.dp)) {
            Spacer(modifier = Modifier.height(12.dp))
            Text(
                text = "إدارة السائقين 👨✈️",
                style = MaterialTheme.typography.titleLarge,
                fontWeight = FontWeight.Bold
            )
            Spacer(modifier = Modifier.height(12.dp))

            // Status filters
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top
            ) {
                // The chip counts always come from the full driversList, not from the filtered
                // one. The numbers stay the same whichever chip is selected, and the ONLINE count
                // uses the same online-and-not-suspended rule as the filter.
                FilterChip(
                    selected = selectedFilter == "ALL",
                    onClick = { selectedFilter = "ALL" },
                    label = { Text("الكل (${driversList.size})") }
                )
                FilterChip(
                    selected = selectedFilter == "ONLINE",
                    onClick = { selectedFilter = "ONLINE" },
                    label = { Text("المتصلين (${driversList.count { it.isOnline && !it.isSuspended }})") }
                )
                FilterChip(
                    selected = selectedFilter == "SUSPENDED",
                    onClick = { selectedFilter = "SUSPENDED" },
                    label = { Text("الموقوفين (${driversList.count { it.isSuspended }})") }
                )
            }

            Spacer(modifier = Modifier.height(12.dp))

            if (filteredDrivers.isEmpty()) {
                // weight(1f) makes the empty-state box take the Column's remaining height, so its
                // content is centred in the free space below the chips.
                Box(modifier = Modifier.fillMaxWidth().weight(1f), contentAlignment = Alignment.Center) {
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        Icon(Icons.Default.Person, contentDescription = null, modifier = Modifier.size(48.dp), tint = Color.Gray)
                        Spacer(modifier = Modifier.height(8.dp))
                        Text("لا يوجد سائقون في هذه القائمة.", color = Color.Gray, fontWeight = FontWeight.SemiBold)
                    }
                }
            } else {
                // The 80dp bottom padding lets the last card scroll up past the extended floating
                // button, which would otherwise cover it.
                LazyColumn(
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                    contentPadding = PaddingValues(bottom = 80.dp)
                ) {
                    // Rows have no explicit key, so they are tracked by position.
                    items(filteredDrivers) { driver ->
                        AdminDriverItem(
                            driver = driver,
                            onEdit = {
                                driverToEdit = driver
                                showAddDriverDialog = true
                            },
                            onSuspendToggle = { isSuspended, reason ->
                                coroutineScope.launch {
                                    // The copy is made from the driver captured when this row was
                                    // composed. Only the suspension flag and the reason change,
                                    // and every other field is sent back as it was.
                                    viewModel.updateDriver(driver.copy(isSuspended = isSuspended, suspensionReason = reason))
                                }
                            },
                            onReset = { driverId ->
                                coroutineScope.launch {
                                    // The record wipe is launched without waiting, and the
                                    // password reset below starts right away. The two run side by
                                    // side, and neither waits for the other to succeed.
                                    viewModel.wipeDriverRecords(driverId)
                                }
                                // Also resets the account's password; the outcome shows in the snackbar.
                                authViewModel.adminResetPassword(driver.phone) { _, message ->
                                    coroutineScope.launch { snackbarHostState.showSnackbar(message ?: "تعذر إعادة تعيين كلمة المرور") }
                                }
                            }
                        )
                    }
                }
            }
        }
    }

    // On confirm the dialog closes at once, without waiting for the create or update to finish.
    // Results reach the user only through uiStatusMessage.
    if (showAddDriverDialog) {
        CreateDriverDialog(
            existingDriver = driverToEdit,
            onDismiss = { showAddDriverDialog = false },
            onCreateDriver = { name, phone, plate, model, email, tempPassword ->
                if (driverToEdit == null) {
                    // Create mode passes fixed default photo and vehicle-photo resource names.
                    // Only this path uses email and tempPassword.
                    viewModel.addDriverWithAccount(
                        name = name,
                        phone = phone,
                        plate = plate,
                        model = model,
                        email = email,
                        tempPassword = tempPassword,
                        photoRes = "img_driver_default",
                        vehiclePhotoRes = "img_truck_default"
                    )
                } else {
                    // Edit mode changes only name, phone, plate and model. The email and
                    // tempPassword from the dialog are ignored, and fields such as suspension are
                    // carried over from the stored driver. This branch runs only when driverToEdit
                    // is non-null.
                    val updated = driverToEdit!!.copy(
                        name = name,
                        phone = phone,
                        vehiclePlate = plate,
                        vehicleModel = model
                    )
                    coroutineScope.launch {
                        viewModel.updateDriver(updated)
                    }
                }
                showAddDriverDialog = false
            }
        )
    }
}
