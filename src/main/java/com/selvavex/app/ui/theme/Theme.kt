/*
 * Builds one fixed Material 3 light color scheme from the palette constants plus inline white and
 * background values, and provides it through MaterialTheme to everything wrapped in
 * MyApplicationTheme.
 */
package com.selvavex.app.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

private val LightColors = lightColorScheme(
    primary = polishPrimary,
    onPrimary = Color.White,
    primaryContainer = polishPrimaryContainer,
    onPrimaryContainer = polishOnPrimaryContainer,
    secondary = fleetBluePrimary,
    onSecondary = Color.White,
    tertiary = fleetEmeraldGreen,
    onTertiary = Color.White,
    error = polishError,
    onError = Color.White,
    background = Color(0xFFF8F9FC),
    onBackground = polishTextPrimary,
    surface = Color.White,
    onSurface = polishTextPrimary,
    surfaceVariant = polishSurfaceVariantLight,
    onSurfaceVariant = polishTextSecondary
)

/**
 * Takes no dark-mode or dynamic-color input, so LightColors apply whatever the system theme is.
 */
@Composable
fun MyApplicationTheme(content: @Composable () -> Unit) {
    MaterialTheme(colorScheme = LightColors, content = content)
}
