/*
 * Holds the preset screen sizes and one Compose state for the simulated usable size. Composables
 * that read usableSize recompose when it is set or cleared.
 */
package com.veltanix.manager.features.app_dev

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

object SimulatedScreen {

    /**
     * The screen sizes offered for simulation.
     */
    val presets = listOf(
        SimulatedScreenSize(widthPx = 800, heightPx = 600),
        SimulatedScreenSize(widthPx = 1020, heightPx = 600),
        SimulatedScreenSize(widthPx = 1280, heightPx = 672),
    )

    /**
     * The simulated usable screen size; `null` when no simulated screen is set.
     */
    var usableSize by mutableStateOf<SimulatedScreenSize?>(null)
}
