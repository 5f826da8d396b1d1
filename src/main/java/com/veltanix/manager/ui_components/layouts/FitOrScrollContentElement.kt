/*
 * A modifier element that creates a FitOrScrollContentNode bound to a FitOrScrollLink; when
 * elements differ, it rebinds the existing node to its own link.
 */
package com.veltanix.manager.ui_components.layouts

import androidx.compose.ui.node.ModifierNodeElement

internal class FitOrScrollContentElement(private val link: FitOrScrollLink) :
    ModifierNodeElement<FitOrScrollContentNode>() {

    override fun create(): FitOrScrollContentNode = FitOrScrollContentNode(link)

    override fun update(node: FitOrScrollContentNode) {
        node.link = link
    }

    /**
     * Equality depends only on the link, which has no equals override, so passing a new link
     * instance always triggers update.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FitOrScrollContentElement) return false
        if (link != other.link) return false
        return true
    }

    override fun hashCode(): Int {
        return link.hashCode()
    }

    override fun toString(): String {
        return "FitOrScrollContentElement(link=$link)"
    }
}
