package com.veltanix.manager.ui_components

/**
 * A portion of the trace that lies within one segment of the path.
 */
internal data class TraceSegment(
    val startX: Float,
    val startY: Float,
    val endX: Float,
    val endY: Float,
    val fromFraction: Float,
    val toFraction: Float,
)
