/*
 * The two kinds of preference: a single primary colour, or a whole background that carries its own
 * accent.
 */
package com.veltanix.manager.features.app_theme

import androidx.compose.ui.graphics.Color

sealed interface ThemePreference {
    data class PrimaryColor(val color: Color) : ThemePreference
    data class Background(val background: ThemeBackground) : ThemePreference
}
