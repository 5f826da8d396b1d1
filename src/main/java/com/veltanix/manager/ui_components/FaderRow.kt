package com.veltanix.manager.ui_components

/**
 * One fader of the mixer icon: its track's y, its thumb's x at rest and while hovered, and how
 * long after the hover starts its thumb begins to move.
 */
internal data class FaderRow(
    val centerY: Float,
    val restingCenterX: Float,
    val hoveredCenterX: Float,
    val hoverEnterDelayMillis: Long,
)
