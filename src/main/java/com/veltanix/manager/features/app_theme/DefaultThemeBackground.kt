/*
 * The background preselected in the initial theme state; its accent becomes the primary colour
 * when it is applied.
 */
package com.veltanix.manager.features.app_theme

import androidx.compose.ui.graphics.Color

object DefaultThemeBackground : ThemeBackground {
    override val accentColor: Color = Color(0xFF8962FF)
}
