/*
 * Fixed ARGB color constants, grouped as primary, text, status and fleet accents. Theme.kt's light
 * scheme uses the primary, text, error, fleet blue and emerald values, and the others reach the UI
 * only where code names them directly.
 */
package com.selvavex.app.ui.theme

import androidx.compose.ui.graphics.Color

// Navy primary with its light container and dark on-container text.
val polishPrimary = Color(0xFF1E3A8A)
val polishPrimaryContainer = Color(0xFFDCE5FF)
val polishOnPrimaryContainer = Color(0xFF0B1D4F)
val polishSurfaceVariantLight = Color(0xFFF1F4F9)

// Text
val polishTextPrimary = Color(0xFF1A1C22)
val polishTextSecondary = Color(0xFF5F6472)
val lightTextSecondary = Color(0xFF6B7280)

// Status
val polishError = Color(0xFFC62828)
val errorRed = Color(0xFFE53935)
val successGreen = Color(0xFF2E7D32)
val warningAmber = Color(0xFFF59E0B)

// Fleet accents
val fleetBluePrimary = Color(0xFF1565C0)
val fleetEmeraldGreen = Color(0xFF059669)
val fleetAmberAccent = Color(0xFFD97706)
