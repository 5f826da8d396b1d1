/*
 * Wraps screen content in a Material 3 theme whose colors come from the passed theme state and
 * whose text styles all use the bundled Poppins family. AppTheme builds that typography through
 * getCustomTypography, then fills the screen with a Surface that records its own pixel size. A
 * reader for that size and the content are then handed together to RefreshAfterScreenChange.
 */
package com.veltanix.manager.features.app_theme.ui

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Typography
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.sp

import com.veltanix.manager.features.app_theme.AppThemeState
import com.veltanix.manager.ui_components.layouts.RefreshAfterScreenChange
import com.veltanix.phase_manager.resources.Res
import com.veltanix.phase_manager.resources.Poppins_Bold
import com.veltanix.phase_manager.resources.Poppins_Light
import com.veltanix.phase_manager.resources.Poppins_Regular
import com.veltanix.phase_manager.resources.Poppins_Thin

import org.jetbrains.compose.resources.Font

/**
 * Root wrapper for the UI; the color scheme is read from appThemeState each time this composes,
 * and every composable inside content sees these colors and text styles.
 */
@Composable
fun AppTheme(
    appThemeState: AppThemeState,
    content: @Composable () -> Unit,
) {
    MaterialTheme(
        colorScheme = appThemeState.colorScheme,
        typography = getCustomTypography(),
    ) {
        // The surface size is tracked so the content can refresh when the screen changes
        var size by remember { mutableStateOf(IntSize.Zero) }

        // fillMaxSize makes the Surface span the whole window, so onSizeChanged reports the screen
        // size. The callback writes the remembered state, which holds IntSize.Zero until the first
        // layout.
        Surface(
            Modifier.fillMaxSize().onSizeChanged { size = it }
        ) {
            // Passing a lambda rather than the value means size is read wherever
            // RefreshAfterScreenChange calls it, not while this block composes.
            RefreshAfterScreenChange({ size }, content)
        }
    }
}

@Composable
private fun getCustomTypography(): Typography {
    // Maps four weights to the bundled files; the Thin file is registered as ExtraLight rather
    // than Thin.
    val defaultPoppins = FontFamily(
        Font(Res.font.Poppins_Thin, FontWeight.ExtraLight),
        Font(Res.font.Poppins_Light, FontWeight.Light),
        Font(Res.font.Poppins_Regular, FontWeight.Normal),
        Font(Res.font.Poppins_Bold, FontWeight.Bold),
    )
    // A default Typography supplies Material 3's baseline sizes, weights and line heights, and
    // each copy below replaces only the font family.
    val typography = Typography()
    // bodyLarge is the only style also resized, to 11.sp, while keeping the default line height.
    return Typography(
        displayLarge = typography.displayLarge.copy(fontFamily = defaultPoppins),
        displayMedium = typography.displayMedium.copy(fontFamily = defaultPoppins),
        displaySmall = typography.displaySmall.copy(fontFamily = defaultPoppins),
        headlineLarge = typography.headlineLarge.copy(fontFamily = defaultPoppins),
        headlineMedium = typography.headlineMedium.copy(fontFamily = defaultPoppins),
        headlineSmall = typography.headlineSmall.copy(fontFamily = defaultPoppins),
        titleLarge = typography.titleLarge.copy(fontFamily = defaultPoppins),
        titleMedium = typography.titleMedium.copy(fontFamily = defaultPoppins),
        titleSmall = typography.titleSmall.copy(fontFamily = defaultPoppins),
        bodyLarge = typography.bodyLarge.copy(fontFamily = defaultPoppins, fontSize = 11.sp),
        bodyMedium = typography.bodyMedium.copy(fontFamily = defaultPoppins),
        bodySmall = typography.bodySmall.copy(fontFamily = defaultPoppins),
        labelLarge = typography.labelLarge.copy(fontFamily = defaultPoppins),
        labelMedium = typography.labelMedium.copy(fontFamily = defaultPoppins),
        labelSmall = typography.labelSmall.copy(fontFamily = defaultPoppins),
    )
}
