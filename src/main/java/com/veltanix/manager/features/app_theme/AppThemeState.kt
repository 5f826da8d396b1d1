/*
 * A snapshot of the theme held by AppThemeService: the colour scheme, the chosen background and
 * the lock flag.
 */
package com.veltanix.manager.features.app_theme

import androidx.compose.material3.ColorScheme
import com.veltanix.manager.utils.State

data class AppThemeState(
    val colorScheme: ColorScheme,
    val preferredBackground: ThemeBackground,
    val isForced: Boolean = false
) : State
