/*
 * Hosts the app's single Compose tree. The activity makes sure Firebase is set up, then hands two
 * activity-scoped view models to AppRoot, which uses the auth state to choose between a spinner,
 * the sign-in screen and the main shell. MasarLogisticsApp is that shell: it reads the role, the
 * driver list, the selected driver and two page indices from FleetViewModel, and every navigation
 * tap writes back through its setters, so the view model alone decides which screen shows. Admin
 * and driver each get a bottom bar and a page table keyed by the same integer indices, and AppRoot
 * must push role and uid into the view model before the shell draws.
 */
package com.selvavex.app

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Assignment
import androidx.compose.material.icons.automirrored.filled.Logout
import androidx.compose.material.icons.filled.AssignmentTurnedIn
import androidx.compose.material.icons.filled.BarChart
import androidx.compose.material.icons.filled.Campaign
import androidx.compose.material.icons.filled.Dashboard
import androidx.compose.material.icons.filled.GpsFixed
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Inbox
import androidx.compose.material.icons.filled.Inventory2
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.Payments
import androidx.compose.material.icons.filled.People
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Badge
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.google.firebase.FirebaseApp
import com.selvavex.app.auth.AuthState
import com.selvavex.app.data.model.UserRole
import com.selvavex.app.ui.admin.AdminDashboardScreen
import com.selvavex.app.ui.admin.AdminDriversScreen
import com.selvavex.app.ui.admin.AdminOrdersScreen
import com.selvavex.app.ui.admin.AdminPostsScreen
import com.selvavex.app.ui.admin.AdminReportsScreen
import com.selvavex.app.ui.admin.AdminSettingsScreen
import com.selvavex.app.ui.admin.AdminTrackingScreen
import com.selvavex.app.ui.components.CreateOrderDialog
import com.selvavex.app.ui.components.CreatePostDialog
import com.selvavex.app.ui.components.RoleSwitchHeader
import com.selvavex.app.ui.driver.DriverActiveTaskDetailScreen
import com.selvavex.app.ui.driver.DriverAvailableOrdersScreen
import com.selvavex.app.ui.driver.DriverCompletedOrdersScreen
import com.selvavex.app.ui.driver.DriverHomeScreen
import com.selvavex.app.ui.driver.DriverLocationTrackingScreen
import com.selvavex.app.ui.driver.DriverPaymentsScreen
import com.selvavex.app.ui.driver.DriverProfileScreen
import com.selvavex.app.ui.auth.SignInScreen
import com.selvavex.app.ui.theme.MyApplicationTheme
import com.selvavex.app.ui.theme.polishError
import com.selvavex.app.ui.theme.polishPrimary
import com.selvavex.app.ui.theme.polishPrimaryContainer
import com.selvavex.app.ui.viewmodel.AuthViewModel
import com.selvavex.app.ui.viewmodel.FleetViewModel

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Options come from the google_* string resources.
        if (FirebaseApp.getApps(this).isEmpty()) FirebaseApp.initializeApp(this)
        // Firebase setup finishes before setContent, so it is in place before the first
        // composition starts.
        setContent {
            MyApplicationTheme {
                // viewModel() infers each type from AppRoot's parameters, AuthViewModel then
                // FleetViewModel, and scopes both to this activity, so they survive recomposition
                // and configuration changes while the activity lives.
                AppRoot(viewModel(), viewModel())
            }
        }
    }
}

/**
 * Signed in with an account, the role comes from it and the header is fixed; a driver who logs in
 * by phone has no account and gets the role switcher with that driver active.
 */
@Composable
fun AppRoot(authViewModel: AuthViewModel, viewModel: FleetViewModel) {
    // Every new auth state recomposes the when below and can swap the whole screen.
    val authState by authViewModel.authState.collectAsState()
    // Remembered outside the when, so it outlives auth state changes; only the sign-in callback
    // below writes it, and once set it keeps the shell showing for every state that is neither
    // Loading nor SignedIn.
    var phoneDriverId by remember { mutableStateOf<String?>(null) }
    when (val state = authState) {
        // Loading fills the screen with a centred spinner and nothing else.
        AuthState.Loading -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            CircularProgressIndicator()
        }
        is AuthState.SignedIn -> {
            val user = state.user
            // Remembered inside the SignedIn branch, so it returns to null whenever this branch
            // leaves composition, for example on a trip through Loading.
            var readyUid by remember { mutableStateOf<String?>(null) }
            // Keyed on uid, the effect runs once per signed-in user, and a new uid cancels it and
            // starts over. The role is set before the uid and driver id.
            LaunchedEffect(user.uid) {
                viewModel.setRole(user.role)
                viewModel.setCurrentUserUid(user.uid, user.driverId)
                // Set only after both view model calls, so the gate below cannot open on the
                // previous user's role or uid.
                readyUid = user.uid
            }
            // Example: user "a" is ready and user "b" signs in; readyUid is still "a", so nothing
            // draws until the effect for "b" sets it to "b".
            if (readyUid == user.uid) {
                // An account login gets the fixed header with a logout button wired to signOut.
                MasarLogisticsApp(viewModel, showRoleSwitchHeader = false, onLogout = { authViewModel.signOut() })
            }
        }
        else -> if (phoneDriverId != null) {
            // Defaults apply here: the role switch header is on and onLogout is null.
            MasarLogisticsApp(viewModel)
        } else {
            // On phone login the callback gets a driver id and sets the role to DRIVER and the
            // selected driver in the view model before phoneDriverId flips this branch over to the
            // shell.
            SignInScreen(authViewModel, viewModel) { driverId ->
                viewModel.setRole(UserRole.DRIVER)
                viewModel.setSelectedDriverId(driverId)
                phoneDriverId = driverId
            }
        }
    }
}

@Composable
fun MasarLogisticsApp(
    viewModel: FleetViewModel,
    showRoleSwitchHeader: Boolean = true,
    onLogout: (() -> Unit)? = null
) {
    val currentRole by viewModel.currentRole.collectAsState()
    val allDrivers by viewModel.allDrivers.collectAsState()
    val selectedDriverId by viewModel.selectedDriverId.collectAsState()
    // Each role keeps its own page index, so switching role comes back to that role's last page.
    val adminPage by viewModel.adminPageIndex.collectAsState()
    val driverPage by viewModel.driverPageIndex.collectAsState()

    // Dialog flags are local to this composition and start false whenever the shell re-enters;
    // only the admin dashboard's callbacks set them true.
    var showQuickCreateOrderDialog by remember { mutableStateOf(false) }
    var showQuickCreatePostDialog by remember { mutableStateOf(false) }

    val context = LocalContext.current
    // Keyed on Unit, this runs once each time the app composable enters composition, so the role
    // check below sees only the role held at that first frame. Only the presence of ORDER_ID
    // matters: the id itself is not passed on, and with no ComponentActivity or no extra nothing
    // changes. The extra is taken once, so a recreated activity keeps the page the user is on.
    LaunchedEffect(Unit) {
        val intent = (context as? ComponentActivity)?.intent
        val orderId = intent?.getStringExtra("ORDER_ID")
        if (orderId != null) {
            intent.removeExtra("ORDER_ID")
            // Page 2 is DriverActiveTaskDetailScreen for a driver and AdminOrdersScreen otherwise,
            // by the page tables below.
            if (currentRole == UserRole.DRIVER) {
                viewModel.setDriverPage(2)
            } else {
                viewModel.setAdminPage(2)
            }
        }
    }

    Scaffold(
        topBar = {
            if (showRoleSwitchHeader) {
                // Role and driver picks in the switcher go straight to the view model, which
                // recomposes the bars and content below.
                RoleSwitchHeader(
                    currentRole = currentRole,
                    onRoleChanged = { viewModel.setRole(it) },
                    allDrivers = allDrivers,
                    selectedDriverId = selectedDriverId,
                    onDriverSelected = { viewModel.setSelectedDriverId(it) }
                )
            } else {
                // The fixed header has no role switcher, so the role set in AppRoot stays put.
                Surface(
                    color = MaterialTheme.colorScheme.surface
                ) {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .statusBarsPadding()
                            .padding(horizontal = 16.dp, vertical = 12.dp),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Column(
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {
                            // Title and subtitle test only for ADMIN; any other role gets the
                            // driver texts.
                            Text(
                                text = if (currentRole == UserRole.ADMIN) "لوحة المسؤول" else "واجهة السائق",
                                fontWeight = FontWeight.Bold,
                                style = MaterialTheme.typography.titleMedium
                            )
                            Text(
                                text = if (currentRole == UserRole.ADMIN) "وصول محمي عبر Firebase" else "مخصص لحساب السائق فقط",
                                style = MaterialTheme.typography.bodySmall
                            )
                        }
                        Row(
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.Start
                        ) {
                            // The notification bell shows only for drivers, and the notification
                            // flow is collected only while this branch is composed.
                            if (currentRole == UserRole.DRIVER) {
                                val unreadNotifications by viewModel.userNotifications.collectAsState()
                                // Example: three notifications, two with status "UNREAD", give a
                                // badge reading 2; with none unread the badge is left out.
                                val unreadCount = unreadNotifications.count { it.status == "UNREAD" }
                                // The bell jumps to driver page 4, DriverProfileScreen in the
                                // table below.
                                IconButton(onClick = { viewModel.setDriverPage(4) }) {
                                    BadgedBox(
                                        badge = {
                                            if (unreadCount > 0) {
                                                Badge { Text(unreadCount.toString()) }
                                            }
                                        }
                                    ) {
                                        Icon(Icons.Default.Notifications, contentDescription = "الإشعارات")
                                    }
                                }
                            }
                            // With a null onLogout the tap does nothing; AppRoot shows this header
                            // only with onLogout set.
                            TextButton(onClick = { onLogout?.invoke() }) {
                                Icon(Icons.AutoMirrored.Filled.Logout, contentDescription = "خروج", tint = polishError)
                            }
                        }
                    }
                }
            }
        },
        bottomBar = {
            if (currentRole == UserRole.ADMIN) {
                // The admin bar appears only for ADMIN; every other role gets the driver bar.
                NavigationBar(
                    modifier = Modifier
                        .navigationBarsPadding()
                        .testTag("admin_navigation_bar"),
                    containerColor = Color.White,
                    tonalElevation = 8.dp
                ) {
                    // The first value is the page index, not the slot: items show in list order,
                    // so Reports (5) sits before Settings (4), and no item carries 6.
                    val adminNavigationItems = listOf(
                        Triple(0, Icons.Default.Dashboard, "الرئيسية"),
                        Triple(1, Icons.Default.People, "السائقون"),
                        Triple(2, Icons.Default.Inventory2, "الطلبات"),
                        Triple(3, Icons.Default.Campaign, "المنشورات"),
                        Triple(5, Icons.Default.BarChart, "التقارير"),
                        Triple(4, Icons.Default.Settings, "الإعدادات")
                    )
                    // An item is selected when the stored admin page equals its index, and a tap
                    // stores that index.
                    adminNavigationItems.forEach { (index, icon, name) ->
                        NavigationBarItem(
                            selected = adminPage == index,
                            onClick = { viewModel.setAdminPage(index) },
                            icon = { Icon(icon, contentDescription = name) },
                            label = { Text(name, fontWeight = if (adminPage == index) FontWeight.Bold else FontWeight.Normal) },
                            colors = NavigationBarItemDefaults.colors(
                                selectedIconColor = polishPrimary,
                                selectedTextColor = polishPrimary,
                                indicatorColor = polishPrimaryContainer,
                                unselectedIconColor = Color.Gray,
                                unselectedTextColor = Color.Gray
                            )
                        )
                    }
                }
            } else {
                // The test tags let UI tests tell the two bars apart.
                NavigationBar(
                    modifier = Modifier
                        .navigationBarsPadding()
                        .testTag("driver_navigation_bar"),
                    containerColor = Color.White,
                    tonalElevation = 8.dp
                ) {
                    // The indices match the driver when below; Completed (5) and Payments (6) come
                    // before Location (3) and Profile (4) in the bar.
                    val driverNavigationItems = listOf(
                        Triple(0, Icons.Default.Home, "الرئيسية"),
                        Triple(1, Icons.Default.Inbox, "الطلبات"),
                        Triple(2, Icons.AutoMirrored.Filled.Assignment, "مهماتي"),
                        Triple(5, Icons.Default.AssignmentTurnedIn, "المنجزة"),
                        Triple(6, Icons.Default.Payments, "الدفعات"),
                        Triple(3, Icons.Default.GpsFixed, "موقعي"),
                        Triple(4, Icons.Default.Person, "حسابي")
                    )
                    // Same selection rule as the admin bar, but against driverPageIndex.
                    driverNavigationItems.forEach { (index, icon, name) ->
                        NavigationBarItem(
                            selected = driverPage == index,
                            onClick = { viewModel.setDriverPage(index) },
                            icon = { Icon(icon, contentDescription = name) },
                            label = { Text(name, fontSize = 10.sp, fontWeight = if (driverPage == index) FontWeight.Bold else FontWeight.Normal) },
                            colors = NavigationBarItemDefaults.colors(
                                selectedIconColor = polishPrimary,
                                selectedTextColor = polishPrimary,
                                indicatorColor = polishPrimaryContainer,
                                unselectedIconColor = Color.Gray,
                                unselectedTextColor = Color.Gray
                            )
                        )
                    }
                }
            }
        }
    ) { innerPadding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding),
            contentAlignment = Alignment.TopStart
        ) {
            // Content uses the same ADMIN-or-else split as the bottom bar, so the bar and the page
            // always belong to one role.
            if (currentRole == UserRole.ADMIN) {
                // An index with no branch here leaves the padded box empty.
                when (adminPage) {
                    // The dashboard opens the two quick dialogs through the local flags and jumps
                    // to Orders (2) or Drivers (1).
                    0 -> AdminDashboardScreen(
                        viewModel = viewModel,
                        onOpenQuickCreateOrderDialog = { showQuickCreateOrderDialog = true },
                        onOpenQuickCreatePostDialog = { showQuickCreatePostDialog = true },
                        onOpenOrders = { viewModel.setAdminPage(2) },
                        onOpenDrivers = { viewModel.setAdminPage(1) }
                    )
                    1 -> AdminDriversScreen(viewModel)
                    2 -> AdminOrdersScreen(viewModel)
                    // No bar item holds 6, so this branch renders only when adminPageIndex already
                    // holds 6.
                    6 -> AdminTrackingScreen(viewModel)
                    3 -> AdminPostsScreen(viewModel)
                    5 -> AdminReportsScreen(viewModel)
                    4 -> AdminSettingsScreen(viewModel)
                }
            } else {
                when (driverPage) {
                    0 -> DriverHomeScreen(viewModel)
                    // After taking an order, onOpenTasks moves the driver to page 2, the active
                    // task screen.
                    1 -> DriverAvailableOrdersScreen(
                        viewModel = viewModel,
                        onOpenTasks = { viewModel.setDriverPage(2) }
                    )
                    2 -> DriverActiveTaskDetailScreen(viewModel)
                    5 -> DriverCompletedOrdersScreen(viewModel)
                    6 -> DriverPaymentsScreen(viewModel)
                    3 -> DriverLocationTrackingScreen(viewModel)
                    4 -> DriverProfileScreen(viewModel)
                }
            }
        }
    }

    // Dialogs are composed after the Scaffold, outside its content, so they sit over whichever
    // page is showing.
    if (showQuickCreateOrderDialog) {
        // onCreate hands all eight fields to createTransportOrder in the same order, then closes
        // the dialog without waiting for any result.
        CreateOrderDialog(
            onDismiss = { showQuickCreateOrderDialog = false },
            onCreate = { customerName, from, to, cargo, container, weight, notes, price ->
                viewModel.createTransportOrder(customerName, from, to, cargo, container, weight, notes, price)
                showQuickCreateOrderDialog = false
            }
        )
    }

    // Same pattern for posts: three fields go to createPost, then the flag resets to close the
    // dialog.
    if (showQuickCreatePostDialog) {
        CreatePostDialog(
            onDismiss = { showQuickCreatePostDialog = false },
            onCreate = { title, content, imageUrl ->
                viewModel.createPost(title, content, imageUrl)
                showQuickCreatePostDialog = false
            }
        )
    }
}
