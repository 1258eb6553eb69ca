/*
 * Renders a four-tab authentication screen where the selected tab index decides which form is
 * drawn below a shared error line. All field values are remembered at this level, so switching
 * tabs keeps typed text, and the email, password, phone and name values are shared by every form
 * that shows them. The first two tabs call AuthViewModel and report failure through its collected
 * authState. The phone and join tabs call FleetViewModel with callbacks that write a local message
 * or, on a successful phone login, hand the returned id to onPhoneLogin. AuthField and AuthButton
 * give every input and button full width and a test tag.
 */
package com.selvavex.app.ui.auth

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import com.selvavex.app.auth.AuthState
import com.selvavex.app.data.model.UserRole
import com.selvavex.app.ui.theme.polishError
import com.selvavex.app.ui.theme.polishPrimary
import com.selvavex.app.ui.theme.polishTextSecondary
import com.selvavex.app.ui.viewmodel.AuthViewModel
import com.selvavex.app.ui.viewmodel.FleetViewModel

/**
 * One form at a time: account sign-in, new account, driver login by phone, join request.
 * A successful phone login hands the driver's id to [onPhoneLogin].
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SignInScreen(
    authViewModel: AuthViewModel,
    fleetViewModel: FleetViewModel,
    onPhoneLogin: (driverId: String) -> Unit
) {
    // Collected as Compose state, so each new AuthState produced by signIn or signUp recomposes
    // the screen and shows or hides the error line.
    val authState by authViewModel.authState.collectAsState()
    // Index into the tab list below: 0 is sign-in, 1 is new account, 2 is phone login, and
    // anything else is the join request. The when block further down relies on this same order.
    var mode by remember { mutableStateOf(0) }
    var email by remember { mutableStateOf("") }
    // One password value is reused by all four forms, so text typed on one tab is already filled
    // in on the others.
    var password by remember { mutableStateOf("") }
    // Starts as ADMIN and is changed only by the two chips on the sign-up tab.
    var role by remember { mutableStateOf(UserRole.ADMIN) }
    var driverId by remember { mutableStateOf("") }
    // Shared by the optional sign-up name and the join form's full-name field.
    var name by remember { mutableStateOf("") }
    var vehicleType by remember { mutableStateOf("") }
    var phone by remember { mutableStateOf("") }
    // Null hides the message. It is set only by a failed phone login and cleared at the start of
    // each attempt.
    var phoneMessage by remember { mutableStateOf<String?>(null) }
    // Null hides the message. It is set by the join callback and cleared before each new request.
    var joinMessage by remember { mutableStateOf<String?>(null) }

    Scaffold { padding ->
        Column(
            modifier = Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            Text("مرحبًا بك في إدارة الأسطول 🚛", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleLarge)
            Text("سجّل الدخول للمتابعة", color = polishTextSecondary)

            // Each tab's index is its position in this list, so the list order must match the when
            // branches below. The tag gives UI tests a handle that does not depend on the visible
            // title.
            ScrollableTabRow(selectedTabIndex = mode, modifier = Modifier.fillMaxWidth(), edgePadding = 0.dp) {
                listOf("mode_signin" to "تسجيل الدخول", "mode_signup" to "حساب جديد", "mode_phone" to "دخول السائق بالهاتف", "mode_join" to "طلب انضمام")
                    .forEachIndexed { index, (tag, title) ->
                        Tab(
                            selected = mode == index,
                            onClick = { mode = index },
                            modifier = Modifier.testTag(tag),
                            text = { Text(title) }
                        )
                    }
            }

            // Only an Error state yields a message; any other state leaves error null and nothing
            // is drawn.
            val error = authState as? AuthState.Error
            // The auth error belongs to the account forms, so it is hidden on the phone and join
            // tabs, which show their own messages. For example, an Error left from sign-in still
            // shows on tab 1 but not on tab 2.
            if (error != null && mode < 2) {
                Text(error.message, color = polishError, modifier = Modifier.testTag("auth_error"))
            }

            when (mode) {
                0 -> {
                    AuthField(email, { email = it }, "البريد الإلكتروني", "signin_email", KeyboardType.Email)
                    AuthField(password, { password = it }, "كلمة المرور", "signin_password", KeyboardType.Password)
                    // Email and password are sent as typed, without trimming.
                    AuthButton("دخول", "signin_submit") { authViewModel.signIn(email, password) }
                }
                1 -> {
                    AuthField(email, { email = it }, "البريد الإلكتروني", "signup_email", KeyboardType.Email)
                    AuthField(password, { password = it }, "كلمة المرور", "signup_password", KeyboardType.Password)
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        FilterChip(
                            selected = role == UserRole.ADMIN,
                            onClick = { role = UserRole.ADMIN },
                            label = { Text("مدير") },
                            modifier = Modifier.testTag("signup_role_admin")
                        )
                        FilterChip(
                            selected = role == UserRole.DRIVER,
                            onClick = { role = UserRole.DRIVER },
                            label = { Text("سائق") },
                            modifier = Modifier.testTag("signup_role_driver")
                        )
                    }
                    AuthField(driverId, { driverId = it }, "رقم السائق (اختياري)", "signup_driver_id")
                    AuthField(name, { name = it }, "الاسم (اختياري)", "signup_name")
                    AuthButton("إنشاء الحساب", "signup_submit") {
                        // ifBlank turns an empty or whitespace-only driverId or name into null, so
                        // the account is created without them.
                        authViewModel.signUp(email, password, role, driverId.ifBlank { null }, name.ifBlank { null })
                    }
                }
                2 -> {
                    AuthField(phone, { phone = it }, "رقم الهاتف", "phone_input", KeyboardType.Phone)
                    AuthField(password, { password = it }, "كلمة المرور", "phone_password", KeyboardType.Password)
                    AuthButton("دخول السائق", "phone_submit") {
                        // Cleared before the call so an earlier failure text does not stay on
                        // screen during the new attempt.
                        phoneMessage = null
                        // Phone is trimmed but the password is passed as typed. The callback's
                        // second value is the driver id on success and a message on failure;
                        // orEmpty turns a null into an empty string in both cases.
                        fleetViewModel.loginWithPhone(phone.trim(), password) { ok, result ->
                            if (ok) {
                                onPhoneLogin(result.orEmpty())
                            } else {
                                phoneMessage = result.orEmpty()
                            }
                        }
                    }
                    phoneMessage?.let { Text(it, color = polishError, modifier = Modifier.testTag("phone_message")) }
                }
                else -> {
                    AuthField(name, { name = it }, "الاسم الكامل", "join_name")
                    AuthField(vehicleType, { vehicleType = it }, "نوع المركبة", "join_vehicle")
                    AuthField(phone, { phone = it }, "رقم الهاتف", "join_phone", KeyboardType.Phone)
                    AuthField(password, { password = it }, "كلمة المرور", "join_password", KeyboardType.Password)
                    AuthButton("إرسال الطلب", "join_submit") {
                        joinMessage = null
                        // Only the boolean result is used, and the message shown is picked here
                        // from it.
                        fleetViewModel.submitRegistrationRequest(name.trim(), vehicleType.trim(), phone.trim(), password) { ok ->
                            joinMessage = if (ok) "تم إرسال طلب الانضمام بنجاح ✅" else "تعذر إرسال طلب الانضمام"
                        }
                    }
                    joinMessage?.let { Text(it, color = polishTextSecondary, modifier = Modifier.testTag("join_message")) }
                }
            }
        }
    }
}

/**
 * Draws a single-line outlined field. Choosing KeyboardType.Password also turns on masking, so
 * callers control masking only through keyboardType.
 */
@Composable
private fun AuthField(
    value: String,
    onValueChange: (String) -> Unit,
    label: String,
    tag: String,
    keyboardType: KeyboardType = KeyboardType.Text
) {
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        label = { Text(label) },
        singleLine = true,
        visualTransformation = if (keyboardType == KeyboardType.Password) PasswordVisualTransformation() else VisualTransformation.None,
        keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
        modifier = Modifier.fillMaxWidth().testTag(tag)
    )
}

/**
 * Draws a full-width bold button in the primary colour. It has no disabled state, so forms that
 * use it submit whatever the fields hold, even empty values.
 */
@Composable
private fun AuthButton(text: String, tag: String, onClick: () -> Unit) {
    Button(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth().testTag(tag),
        shape = RoundedCornerShape(14.dp),
        colors = ButtonDefaults.buttonColors(containerColor = polishPrimary)
    ) {
        Text(text, fontWeight = FontWeight.Bold)
    }
}
