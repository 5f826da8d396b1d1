/*
 * Maps each release-notes status to the stripe color, icon, optional icon tint and label its row
 * shows, so the UI reads all four from one enum value.
 */
package com.veltanix.manager.features.app_dev.release_notes.ui

import androidx.compose.ui.graphics.Color
import com.veltanix.manager.features.app_theme.ui.AppColors
import com.veltanix.manager.ui_components.PhaseIcon

internal enum class StatusTone(
    val stripe: Color,
    val icon: PhaseIcon,
    /** Tint for the status icon; null leaves the icon untinted. */
    val iconTint: Color?,
    val label: String,
) {
    FAILED(AppColors.red, PhaseIcon.ERROR, null, "Error"),
    /**
     * BLOCKING matches FAILED in stripe color and icon and differs only in its label; NOTE below
     * is the only tone that tints its icon.
     */
    BLOCKING(AppColors.red, PhaseIcon.ERROR, null, "Blocks export"),
    NOTE(AppColors.yellow, PhaseIcon.INFO, AppColors.yellow, "Note"),
    DONE(AppColors.green, PhaseIcon.SUCCESS_CIRCLE_GREEN, null, "Done")
}
