/*
 * Renders one transport order as a white rounded card for Compose screens. The card shows a header
 * with the id and a colored status chip, an origin-to-destination route strip, a row of cargo,
 * container and price facts, and an optional current-stage banner. Accept and details buttons
 * appear only for the callbacks that are given. InfoItem draws each label/value pair in the facts
 * row. No state is kept: every value is read from the passed TransportOrderEntity on each
 * recomposition.
 */
package com.selvavex.app.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Inventory2
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material.icons.filled.TripOrigin
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selvavex.app.data.local.TransportOrderEntity
import com.selvavex.app.data.model.ShippingStage
import com.selvavex.app.ui.theme.errorRed
import com.selvavex.app.ui.theme.polishPrimary
import com.selvavex.app.ui.theme.polishTextPrimary
import com.selvavex.app.ui.theme.polishTextSecondary
import com.selvavex.app.ui.theme.successGreen
import com.selvavex.app.ui.theme.warningAmber

/**
 * This card shows an order's id, status, route, cargo type, container number, price and current stage. Each action
 * button is shown only when its callback is supplied. With both callbacks null, the action row is
 * omitted entirely.
 */
@Composable
fun OrderCard(
    order: TransportOrderEntity,
    onAcceptClick: (() -> Unit)? = null,
    onDetailsClick: (() -> Unit)? = null,
    showDriverInfo: Boolean = true,
    modifier: Modifier = Modifier,
    showActions: Boolean = true
) {
    // Maps the raw status code to a display label and accent color used by the status chip. Only
    // the four listed codes get a fixed label; any other value, e.g. "CANCELLED", is shown as its
    // raw text in gray.
    val statusInfo = when (order.status) {
        "OPEN" -> Pair("مفتوح", polishPrimary)
        "ACCEPTED" -> Pair("مقبول", polishPrimary)
        "IN_PROGRESS" -> Pair("قيد التنفيذ", warningAmber)
        "COMPLETED" -> Pair("منتهي", successGreen)
        else -> Pair(order.status, Color.Gray)
    }
    // Picks the first ShippingStage, in declaration order, whose stepIndex equals the order's
    // step. If none matches, this is null and the stage banner further down is not drawn at all.
    val currentStage = ShippingStage.entries.find { it.stepIndex == order.currentStageStep }

    // The shadow and the card use the same 24dp rounded shape, so the shadow follows the card's
    // corners. The faint black ambient color keeps the shadow light against the white container.
    Card(
        modifier = modifier
            .fillMaxWidth()
            .shadow(
                elevation = 12.dp,
                shape = RoundedCornerShape(24.dp),
                ambientColor = Color.Black.copy(alpha = 0.05f)
            ),
        shape = RoundedCornerShape(24.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White)
    ) {
        // The 20dp inner padding applies to every section, so the spacers between sections add to
        // it rather than replace it.
        Column(modifier = Modifier.padding(20.dp)) {
            // Header: ID & Status
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // A 36dp circle filled with the primary color at 10% alpha, holding a 20dp
                    // icon, sits before the order id as a badge.
                    Box(
                        modifier = Modifier
                            .size(36.dp)
                            .clip(CircleShape)
                            .background(polishPrimary.copy(alpha = 0.1f)),
                        contentAlignment = Alignment.Center
                    ) {
                        Icon(
                            Icons.Default.Inventory2,
                            contentDescription = null,
                            modifier = Modifier.size(20.dp),
                            tint = polishPrimary
                        )
                    }
                    Spacer(modifier = Modifier.width(12.dp))
                    Text(
                        text = order.id,
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.titleMedium
                    )
                }
                // The chip background is the status color at 10% alpha, while the label uses the
                // same color at full strength. An unknown status therefore shows as gray text on a
                // pale gray chip.
                Surface(
                    shape = RoundedCornerShape(12.dp),
                    color = statusInfo.second.copy(alpha = 0.1f)
                ) {
                    Text(
                        text = statusInfo.first,
                        modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp),
                        color = statusInfo.second,
                        fontSize = 11.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
            }

            Spacer(modifier = Modifier.height(20.dp))

            // Route Visualization
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // Route Dots & Line
                Column(
                    modifier = Modifier.width(24.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The icon column stacks a 16dp origin icon, a 30dp connector and a 16dp
                    // destination icon, 62dp in total, beside the two location names.
                    Icon(
                        Icons.Default.TripOrigin,
                        contentDescription = null,
                        modifier = Modifier.size(16.dp),
                        tint = polishPrimary
                    )
                    // The 2dp connector fades from the primary color to the error red, matching
                    // the colors of the origin and destination icons. It is drawn at 30% alpha.
                    Box(
                        modifier = Modifier
                            .width(2.dp)
                            .height(30.dp)
                            .background(
                                Brush.verticalGradient(
                                    listOf(polishPrimary, errorRed)
                                ),
                                alpha = 0.3f
                            )
                    )
                    Icon(
                        Icons.Default.LocationOn,
                        contentDescription = null,
                        modifier = Modifier.size(16.dp),
                        tint = errorRed
                    )
                }
                
                Spacer(modifier = Modifier.width(12.dp))
                
                Column {
                    Text(
                        text = order.fromLocation,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Bold
                    )
                    // The 18dp gap pushes the destination name down toward the lower icon. The
                    // exact fit depends on how tall a 14sp line renders.
                    Spacer(modifier = Modifier.height(18.dp))
                    Text(
                        text = order.toLocation,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
            }

            Spacer(modifier = Modifier.height(20.dp))

            // Meta Info Grid
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                // SpaceBetween places the first item at the left edge, the last at the right edge,
                // and the middle one in the remaining space.
                InfoItem("نوع الحمولة", order.cargoType)
                InfoItem("رقم الحاوية", order.containerNumber)
                // The price goes into the string with its default toString and no number
                // formatting, followed by the currency word. Only this value uses the success
                // green instead of the default text color.
                InfoItem("السعر", "${order.price} ريال", successGreen)
            }

            // Current stage indicator with emoji
            currentStage?.let { stage ->
                Spacer(modifier = Modifier.height(16.dp))
                // clip comes before background so the tint fills the rounded shape. padding comes
                // after background so the tinted area also covers the 12dp inset.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(16.dp))
                        .background(polishPrimary.copy(alpha = 0.05f))
                        .padding(12.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The stage emoji and its title come straight from the matched ShippingStage
                    // entry, with no fallback text.
                    Text(stage.iconEmoji, fontSize = 16.sp)
                    Spacer(modifier = Modifier.width(8.dp))
                    Text(
                        text = stage.titleAr,
                        color = polishPrimary,
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.bodySmall
                    )
                }
            }

            // Action Buttons
            if (showActions && (onAcceptClick != null || onDetailsClick != null)) {
                // This block runs only when showActions is true and at least one callback is
                // non-null. If showActions is false, both buttons are hidden even when callbacks
                // are supplied.
                Spacer(modifier = Modifier.height(20.dp))
                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                    if (onAcceptClick != null) {
                        // Inside the null check, the callback can be passed directly as onClick.
                        // The weight of 1f lets this button share the row with the details button.
                        Button(
                            onClick = onAcceptClick,
                            modifier = Modifier.weight(1f),
                            shape = RoundedCornerShape(14.dp),
                            colors = ButtonDefaults.buttonColors(
                                containerColor = polishPrimary
                            )
                        ) {
                            Text("قبول الطلب", fontWeight = FontWeight.Bold)
                        }
                    }
                    if (onDetailsClick != null) {
                        // With both buttons present, each gets weight 1f and they split the width
                        // left after the 12dp gap. For example, a 300dp row gives 144dp to each.
                        // With only this button, fillMaxWidth makes it span the whole row.
                        OutlinedButton(
                            onClick = onDetailsClick,
                            modifier = if (onAcceptClick != null) Modifier.weight(1f) else Modifier.fillMaxWidth(),
                            shape = RoundedCornerShape(14.dp),
                            border = BorderStroke(1.dp, polishPrimary.copy(alpha = 0.3f))
                        ) {
                            Text("التفاصيل", fontWeight = FontWeight.Bold)
                        }
                    }
                }
            }
        }
    }
}

/**
 * Stacks a small secondary-colored label over a bold value. valueColor lets a caller highlight one
 * value, as the price does with green, while the others keep the primary text color.
 */
@Composable
fun InfoItem(label: String, value: String, valueColor: Color = polishTextPrimary) {
    Column {
        Text(label, color = polishTextSecondary, style = MaterialTheme.typography.labelSmall)
        Text(value, color = valueColor, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.bodyMedium)
    }
}
