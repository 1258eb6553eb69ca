/*
 * Renders a dialog that collects driver and vehicle details and, only for a new driver, an account
 * email and temporary password. The remembered fields are seeded once from existingDriver. canSave
 * is recomputed on every recomposition to enable the save button. Saving trims the text fields and
 * passes everything to onCreateDriver in one call; closing the dialog is left to the caller
 * through onDismiss.
 */
package com.selvavex.app.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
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
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.selvavex.app.data.local.DriverEntity
import com.selvavex.app.ui.theme.polishPrimary

/**
 * Creates a driver with a login account, or edits [existingDriver] when it is non-null (fields
 * filled in from it). The e-mail and password fields are shown only when creating; on edit they
 * are passed on empty.
 */
@Composable
fun CreateDriverDialog(
    existingDriver: DriverEntity?,
    onDismiss: () -> Unit,
    onCreateDriver: (name: String, phone: String, plate: String, model: String, email: String, tempPassword: String) -> Unit
) {
    val isEdit = existingDriver != null
    // remember without a key reads existingDriver only on the first composition. A different
    // driver passed later to the same dialog instance does not refresh these fields.
    var name by remember { mutableStateOf(existingDriver?.name ?: "") }
    var phone by remember { mutableStateOf(existingDriver?.phone ?: "") }
    var plate by remember { mutableStateOf(existingDriver?.vehiclePlate ?: "") }
    var model by remember { mutableStateOf(existingDriver?.vehicleModel ?: "") }
    // Never seeded from existingDriver, because credentials are entered only when creating.
    var email by remember { mutableStateOf("") }
    var tempPassword by remember { mutableStateOf("") }
    // All four driver fields must be non-blank, and the credentials are required only when
    // creating. Example: on edit with name, phone, plate and model filled, canSave is true even
    // though email is empty.
    val canSave = name.isNotBlank() && phone.isNotBlank() && plate.isNotBlank() && model.isNotBlank() &&
        (isEdit || (email.isNotBlank() && tempPassword.isNotBlank()))

    // Confirm passes trimmed values, except the password, which goes as typed. On edit both
    // credentials are sent as empty strings. The button needs only a non-blank password, whatever
    // length the label mentions.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(if (isEdit) "تعديل بيانات السائق ✏️" else "إضافة سائق جديد 👨‍✈️", fontWeight = FontWeight.Bold) },
        text = {
            Column(
                modifier = Modifier.verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                DialogTextField(name, { name = it }, "اسم السائق", "driver_name_field")
                DialogTextField(phone, { phone = it }, "رقم الجوال", "driver_phone_field", KeyboardType.Phone)
                DialogTextField(plate, { plate = it }, "رقم اللوحة", "driver_plate_field")
                DialogTextField(model, { model = it }, "طراز الشاحنة", "driver_model_field")
                // Hidden on edit, which is why canSave and the save call ignore these values in
                // that case.
                if (!isEdit) {
                    DialogTextField(email, { email = it }, "البريد الإلكتروني للحساب", "driver_email_field", KeyboardType.Email)
                    DialogTextField(
                        tempPassword, { tempPassword = it }, "كلمة مرور مؤقتة (6 أحرف على الأقل)",
                        "driver_password_field", KeyboardType.Password, isPassword = true
                    )
                }
            }
        },
        confirmButton = {
            Button(
                onClick = {
                    onCreateDriver(
                        name.trim(), phone.trim(), plate.trim(), model.trim(),
                        if (isEdit) "" else email.trim(), if (isEdit) "" else tempPassword
                    )
                },
                enabled = canSave,
                modifier = Modifier.testTag("driver_save_button"),
                colors = ButtonDefaults.buttonColors(containerColor = polishPrimary)
            ) { Text(if (isEdit) "حفظ التعديلات" else "إنشاء السائق والحساب", fontWeight = FontWeight.Bold) }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("إلغاء") } }
    )
}
