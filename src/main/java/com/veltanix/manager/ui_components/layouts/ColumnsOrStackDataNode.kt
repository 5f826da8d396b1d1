/*
 * Parent-data node that merges one child's weight and stacked height into a shared
 * ColumnsOrStackData for the parent layout.
 */
package com.veltanix.manager.ui_components.layouts

import androidx.compose.ui.Modifier
import androidx.compose.ui.node.ParentDataModifierNode
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.isSpecified

internal class ColumnsOrStackDataNode(
    var weight: Float,
    var stackedHeight: Dp,
) : Modifier.Node(),
    ParentDataModifierNode {
    override fun Density.modifyParentData(parentData: Any?): Any {
        // Reuses the object that other parent-data nodes in the chain handed over, or starts a
        // fresh one.
        val data = parentData as? ColumnsOrStackData ?: ColumnsOrStackData()
        data.apply {
            // Only a positive weight or a specified height overwrites. A node with weight 0 and
            // height 48.dp therefore keeps a weight of 2 set elsewhere in the chain, and sets the
            // height to 48.dp.
            if (this@ColumnsOrStackDataNode.weight > 0) this.weight = this@ColumnsOrStackDataNode.weight
            if (this@ColumnsOrStackDataNode.stackedHeight.isSpecified) {
                this.stackedHeight = this@ColumnsOrStackDataNode.stackedHeight
            }
        }
        return data
    }
}
