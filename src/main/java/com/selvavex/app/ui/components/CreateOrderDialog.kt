/*
 * Renders a dialog for entering a transport order, plus the DialogTextField shared by the other
 * create dialogs in this package. Field values are held as strings in remembered state. canCreate
 * validates them on every recomposition and enables the create button. On confirm the strings are
 * trimmed, and weight and price are parsed to Double before a single onCreate call; the dialog
 * does not close itself.
 */
package com.selvavex.app.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedTextField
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
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import com.selvavex.app.ui.theme.polishPrimary

/**
 * Form for a new transport order. Customer, route and a numeric price are required; an empty
 * weight counts as 0.
 */
@Composable
fun CreateOrderDialog(
    onDismiss: () -> Unit,
    onCreate: (
        customerName: String, fromLocation: String, toLocation: String, cargoType: String,
        containerNumber: String, weightKg: Double, notes: String, price: Double
    ) -> Unit
) {
    var customerName by remember { mutableStateOf("") }
    var fromLocation by remember { mutableStateOf("") }
    var toLocation by remember { mutableStateOf("") }
    var cargoType by remember { mutableStateOf("") }
    var containerNumber by remember { mutableStateOf("") }
    // Kept as text so partial input such as a trailing dot can be typed. It is parsed only for
    // validation and on confirm.
    var weight by remember { mutableStateOf("") }
    var notes by remember { mutableStateOf("") }
    var price by remember { mutableStateOf("") }
    // Price must parse as a Double, and weight must be blank or parse. Example: weight "12.5" with
    // price "300" enables the button, while weight "12kg" disables it. Cargo type, container
    // number and notes are never required.
    val canCreate = customerName.isNotBlank() && fromLocation.isNotBlank() && toLocation.isNotBlank() &&
        price.toDoubleOrNull() != null && (weight.isBlank() || weight.toDoubleOrNull() != null)

    // On confirm, a blank weight becomes 0.0. Price also falls back to 0.0, although canCreate
    // already requires it to parse. Text is trimmed, so a value of only spaces arrives empty.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("إنشاء طلب نقل جديد 📦", fontWeight = FontWeight.Bold) },
        text = {
            Column(
                modifier = Modifier.verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                DialogTextField(customerName, { customerName = it }, "اسم العميل", "order_customer_field")
                DialogTextField(fromLocation, { fromLocation = it }, "من (موقع التحميل)", "order_from_field")
                DialogTextField(toLocation, { toLocation = it }, "إلى (موقع التسليم)", "order_to_field")
                DialogTextField(cargoType, { cargoType = it }, "نوع الحمولة", "order_cargo_field")
                DialogTextField(containerNumber, { containerNumber = it }, "رقم الحاوية", "order_container_field")
                // Decimal only selects the soft keyboard. Any text can still be entered, which is
                // why canCreate parses the value.
                DialogTextField(weight, { weight = it }, "الوزن (كغ)", "order_weight_field", KeyboardType.Decimal)
                DialogTextField(price, { price = it }, "السعر (ريال)", "order_price_field", KeyboardType.Decimal)
                // The only multi-line field, so notes can contain line breaks.
                DialogTextField(notes, { notes = it }, "ملاحظات", "order_notes_field", singleLine = false)
            }
        },
        confirmButton = {
            Button(
                onClick = {
                    onCreate(
                        customerName.trim(), fromLocation.trim(), toLocation.trim(), cargoType.trim(),
                        containerNumber.trim(), weight.toDoubleOrNull() ?: 0.0, notes.trim(), price.toDoubleOrNull() ?: 0.0
                    )
                },
                enabled = canCreate,
                modifier = Modifier.testTag("order_create_button"),
                colors = ButtonDefaults.buttonColors(containerColor = polishPrimary)
            ) { Text("إنشاء الطلب", fontWeight = FontWeight.Bold) }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("إلغاء") } }
    )
}

/** Full-width outlined field shared by the create dialogs. */
@Composable
internal fun DialogTextField(
    value: String,
    onValueChange: (String) -> Unit,
    label: String,
    tag: String,
    keyboardType: KeyboardType = KeyboardType.Text,
    singleLine: Boolean = true,
    isPassword: Boolean = false
) {
    // Masking depends only on isPassword, separately from keyboardType. AuthField on the sign-in
    // screen instead derives masking from KeyboardType.Password.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        label = { Text(label) },
        singleLine = singleLine,
        keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
        visualTransformation = if (isPassword) PasswordVisualTransformation() else VisualTransformation.None,
        modifier = Modifier.fillMaxWidth().testTag(tag)
    )
}
