package com.veltanix.manager.ui_components

/**
 * A node of the monitoring icon's graph, drawn as a ring at its centre.
 */
internal data class GraphNode(
    val centerX: Float,
    val centerY: Float,
)
