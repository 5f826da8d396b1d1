package com.veltanix.manager.ui_components

import androidx.compose.ui.unit.Dp

/**
 * Geometry of the connector drawn by the stepped selector.
 */
internal data class SteppedSelectorConnectorState(
    val width: Dp,
    val overhang: Dp,
    val height: Dp,
    val start: Float,
    val end: Float,
    val head: Float,
    val tail: Float,
    val trailLength: Float,
)
