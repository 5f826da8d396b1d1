/*
 * Builds a FitOrScrollViewportNode from a link and minimum height, then writes changed values into
 * that same node instead of recreating it.
 */
package com.veltanix.manager.ui_components.layouts

import androidx.compose.ui.node.ModifierNodeElement
import androidx.compose.ui.unit.Dp

/**
 * Data-class equality over link and minHeight lets Compose skip update when neither changed.
 */
internal data class FitOrScrollViewportElement(
    private val link: FitOrScrollLink,
    private val minHeight: Dp,
) : ModifierNodeElement<FitOrScrollViewportNode>() {
    override fun create(): FitOrScrollViewportNode = FitOrScrollViewportNode(link, minHeight)

    override fun update(node: FitOrScrollViewportNode) {
        node.link = link
        node.minHeight = minHeight
    }
}
