/*
 * Wraps a width-to-minimum-height lambda as a modifier element. Create hands the lambda to a new
 * ReportMinHeightNode, and update swaps it into the existing node and requests remeasurement.
 */
package com.veltanix.manager.ui_components.layouts

import androidx.compose.ui.node.ModifierNodeElement
import androidx.compose.ui.node.invalidateMeasurement
import androidx.compose.ui.unit.Density

internal data class ReportMinHeightElement(
    val minHeight: Density.(Int) -> Int
) : ModifierNodeElement<ReportMinHeightNode>() {
    override fun create(): ReportMinHeightNode {
        return ReportMinHeightNode(minHeight)
    }

    override fun update(node: ReportMinHeightNode) {
        node.minHeight = minHeight
        node.invalidateMeasurement()
    }
}
