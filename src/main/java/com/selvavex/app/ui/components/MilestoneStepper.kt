/*
 * Draws an order's shipping progress as one row per ShippingStage, built from currentStep and the
 * recorded milestones, and optionally a form to record the next stage. MilestoneStepper decides
 * which stages are reached, confirmed and next. NextStageForm keeps the draft photo, batch photos
 * and notes, then passes them with the stage index to onCompleteStep. Nothing here advances
 * currentStep, so the display moves on only when the caller supplies new currentStep or
 * milestones, which also resets the form.
 */
package com.selvavex.app.ui.components

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PhotoCamera
import androidx.compose.material.icons.filled.PhotoLibrary
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selvavex.app.data.local.OrderMilestoneEntity
import com.selvavex.app.data.model.ShippingStage
import com.selvavex.app.ui.theme.polishOnPrimaryContainer
import com.selvavex.app.ui.theme.polishPrimary
import com.selvavex.app.ui.theme.polishPrimaryContainer
import com.selvavex.app.ui.theme.polishSurfaceVariantLight
import com.selvavex.app.ui.theme.polishTextPrimary
import com.selvavex.app.ui.theme.polishTextSecondary
import com.selvavex.app.ui.theme.successGreen

/**
 * Shows the seven shipping stages; those up to currentStep are marked reached, with the time,
 * place and photo of their milestone. When editable and onCompleteStep is given, the next stage
 * (currentStep + 1) can be completed with an optional photo, batch photos at loading (3) and
 * unloading (6), and notes. The confirmation flags only mark stages 3 and 6; they gate nothing.
 */
@Composable
fun MilestoneStepper(
    currentStep: Int,
    milestones: List<OrderMilestoneEntity>,
    onCompleteStep: ((Int, String?, List<String>, String?) -> Unit)? = null,
    isDriver: Boolean = false,
    isEditable: Boolean = isDriver,
    isLoadingConfirmed: Boolean = false,
    isUnloadingConfirmed: Boolean = false
) {
    // Null once the last stage is reached, so the form below disappears.
    val nextStage = ShippingStage.entries.find { it.stepIndex == currentStep + 1 }

    Column(modifier = Modifier.fillMaxWidth().testTag("milestone_stepper")) {
        Text("مراحل الشحنة", fontWeight = FontWeight.Bold, color = polishTextPrimary)
        // Rows appear in enum declaration order. Because reached is a plain comparison, a
        // currentStep of 0 or below marks no stage and a value past the last index marks all of
        // them.
        ShippingStage.entries.forEach { stage ->
            val reached = stage.stepIndex <= currentStep
            // The latest milestone recorded for the stage, if any.
            val milestone = milestones.lastOrNull { it.stageStepIndex == stage.stepIndex }
            // Only the loading and delivery stages can show the confirmed label, each tied to its
            // own flag. The flags add text and nothing else.
            val confirmed = (stage == ShippingStage.CONTAINER_LOADED && isLoadingConfirmed) || (stage == ShippingStage.CARGO_DELIVERED && isUnloadingConfirmed)
            Row(modifier = Modifier.fillMaxWidth().padding(vertical = 6.dp), verticalAlignment = Alignment.Top) {
                // Reached stages show their emoji on a tinted circle, and the others show their
                // step number. Example: with currentStep 2, a stage whose stepIndex is 3 still
                // shows the digit 3.
                Box(
                    modifier = Modifier
                        .size(32.dp)
                        .clip(CircleShape)
                        .background(if (reached) successGreen.copy(alpha = 0.15f) else polishSurfaceVariantLight),
                    contentAlignment = Alignment.Center
                ) {
                    Text(if (reached) stage.iconEmoji else stage.stepIndex.toString(), fontSize = 14.sp, color = polishTextSecondary)
                }
                Spacer(modifier = Modifier.width(12.dp))
                // weight(1f) gives the text column the width left after the circle and spacer.
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        stage.titleAr,
                        fontSize = 14.sp,
                        fontWeight = if (reached) FontWeight.Bold else FontWeight.Normal,
                        color = if (reached) polishTextPrimary else polishTextSecondary
                    )
                    if (confirmed) {
                        Text("تم التأكيد ✔", color = successGreen, fontSize = 11.sp, fontWeight = FontWeight.Bold)
                    }
                    // A recorded milestone takes priority over the description, so the next stage
                    // shows its description only while no milestone exists for it.
                    if (milestone != null) {
                        Text("🕒 ${milestone.timestampFormatted}  📍 ${milestone.locationName}", color = polishTextSecondary, fontSize = 11.sp)
                        // isNullOrEmpty treats a missing and an empty image URI alike.
                        if (!milestone.imageUri.isNullOrEmpty()) {
                            Text("📷 صورة مرفقة", color = polishPrimary, fontSize = 11.sp)
                        }
                    } else if (stage == nextStage) {
                        Text(stage.descriptionAr, color = polishTextSecondary, fontSize = 11.sp)
                    }
                }
            }
        }
        // All three conditions are needed, so read-only viewers, a missing callback or a finished
        // order get no form. isEditable defaults to isDriver, so a driver gets the form unless the
        // caller passes otherwise.
        if (isEditable && onCompleteStep != null && nextStage != null) {
            NextStageForm(nextStage, milestones, onCompleteStep)
        }
    }
}

/**
 * The form that completes [stage]. Its fields start empty again for each new stage or milestone
 * list, and the button stays disabled after a tap until the stage moves on.
 */
@Composable
private fun NextStageForm(
    stage: ShippingStage,
    milestones: List<OrderMilestoneEntity>,
    onCompleteStep: (Int, String?, List<String>, String?) -> Unit
) {
    // Keying on stage and milestones resets the drafts when the caller advances the stage or
    // passes a new milestone list. Recomposing with the same values keeps them.
    var photoUri by remember(stage, milestones) { mutableStateOf<String?>(null) }
    var batchUris by remember(stage, milestones) { mutableStateOf<List<String>>(emptyList()) }
    var notes by remember(stage, milestones) { mutableStateOf("") }
    // Set on tap so a second tap cannot send the same stage twice. It returns to false only when
    // the keys change, so if the caller never updates stage or milestones, the button stays
    // disabled.
    var submitted by remember(stage, milestones) { mutableStateOf(false) }
    // A cancelled chooser returns null and keeps the previous photo.
    val photoPicker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) photoUri = uri.toString()
    }
    // An empty result keeps the previous set, and a non-empty result replaces it entirely rather
    // than adding to it.
    val batchPicker = rememberLauncherForActivityResult(ActivityResultContracts.GetMultipleContents()) { uris ->
        if (uris.isNotEmpty()) batchUris = uris.map { it.toString() }
    }

    Surface(
        modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
        shape = RoundedCornerShape(16.dp),
        color = polishPrimaryContainer.copy(alpha = 0.4f)
    ) {
        Column(modifier = Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text("المرحلة التالية: ${stage.iconEmoji} ${stage.titleAr}", fontWeight = FontWeight.Bold, color = polishOnPrimaryContainer)
            OutlinedButton(
                onClick = { photoPicker.launch("image/*") },
                modifier = Modifier.fillMaxWidth().testTag("milestone_pick_photo")
            ) {
                Icon(Icons.Default.PhotoCamera, contentDescription = null)
                Spacer(modifier = Modifier.width(8.dp))
                Text(if (photoUri == null) "إرفاق صورة (اختياري)" else "تم اختيار صورة ✅")
            }
            // Batch photos are offered only at loading and delivery. At every other stage
            // batchUris stays empty and is sent as an empty list.
            if (stage == ShippingStage.CONTAINER_LOADED || stage == ShippingStage.CARGO_DELIVERED) {
                OutlinedButton(
                    onClick = { batchPicker.launch("image/*") },
                    modifier = Modifier.fillMaxWidth().testTag("milestone_pick_batch")
                ) {
                    Icon(Icons.Default.PhotoLibrary, contentDescription = null)
                    Spacer(modifier = Modifier.width(8.dp))
                    Text(
                        if (batchUris.isNotEmpty()) "تم اختيار ${batchUris.size} صور ✅"
                        else if (stage == ShippingStage.CONTAINER_LOADED) "صور التحميل (اختياري)" else "صور التفريغ (اختياري)"
                    )
                }
            }
            // Not single-line, so notes may span several lines.
            OutlinedTextField(
                value = notes,
                onValueChange = { notes = it },
                label = { Text("ملاحظات (اختياري)") },
                modifier = Modifier.fillMaxWidth().testTag("milestone_notes_field")
            )
            // Blank notes become null after trimming, and photoUri stays null unless a picture was
            // picked.
            Button(
                onClick = {
                    submitted = true
                    onCompleteStep(stage.stepIndex, photoUri, batchUris, notes.trim().ifEmpty { null })
                },
                enabled = !submitted,
                modifier = Modifier.fillMaxWidth().testTag("milestone_complete_button"),
                shape = RoundedCornerShape(14.dp),
                colors = ButtonDefaults.buttonColors(containerColor = polishPrimary)
            ) {
                Text("تأكيد: ${stage.titleAr}", fontWeight = FontWeight.Bold)
            }
        }
    }
}
