/*
 * Modifier element that creates a ColumnsOrStackDataNode from its weight and stacked height. On
 * recomposition it copies both values onto the existing node in place.
 */
package com.veltanix.manager.ui_components.layouts

import androidx.compose.ui.node.ModifierNodeElement
import androidx.compose.ui.unit.Dp

internal data class ColumnsOrStackDataElement(
    private val weight: Float = 0f,
    private val stackedHeight: Dp = Dp.Unspecified,
) : ModifierNodeElement<ColumnsOrStackDataNode>() {
    override fun create(): ColumnsOrStackDataNode =
        ColumnsOrStackDataNode(weight = weight, stackedHeight = stackedHeight)

    /**
     * Overwrites both fields as they are, with no filtering. Zero and Unspecified are filtered
     * only later, when the node merges into parent data.
     */
    override fun update(node: ColumnsOrStackDataNode) {
        node.weight = weight
        node.stackedHeight = stackedHeight
    }
}
