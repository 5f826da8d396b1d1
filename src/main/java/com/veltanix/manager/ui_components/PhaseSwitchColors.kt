package com.veltanix.manager.ui_components

import androidx.compose.ui.graphics.Color

/**
 * Color configuration for a switch.
 *
 * @property checkedTrack Track fill when the switch is on.
 * @property uncheckedTrack Track fill when the switch is off.
 * @property checkedThumb Thumb fill when the switch is on.
 * @property uncheckedThumb Thumb fill when the switch is off.
 */
data class PhaseSwitchColors(
    val checkedTrack: Color,
    val uncheckedTrack: Color,
    val checkedThumb: Color,
    val uncheckedThumb: Color,
)
