/*
 * A background choice whose accent colour becomes the scheme's primary when it is applied.
 */
package com.veltanix.manager.features.app_theme

import androidx.compose.ui.graphics.Color

interface ThemeBackground {
    val accentColor: Color
}
