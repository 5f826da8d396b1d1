/*
 * The layout nodes behind VerticalFitOrScroll. The viewport node, outside the scroll modifier,
 * records the constraints the container really has. The content node, inside it, compares the
 * content's minimum intrinsic height with that space and turns scrolling on only while the content
 * cannot shrink to fit.
 */
package com.veltanix.manager.ui_components.layouts

import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.node.LayoutModifierNode
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.isSpecified

/** Gives the viewport at least [minHeight] (within the incoming maximum) and records its constraints. */
internal class FitOrScrollViewportNode(
    var link: FitOrScrollLink,
    var minHeight: Dp,
) : Modifier.Node(), LayoutModifierNode {
    override fun MeasureScope.measure(measurable: Measurable, constraints: Constraints): MeasureResult {
        val viewport = if (minHeight.isSpecified && constraints.hasBoundedHeight) {
            val min = minHeight.roundToPx().coerceIn(constraints.minHeight, constraints.maxHeight)
            constraints.copy(minHeight = min)
        } else {
            constraints
        }
        link.original = viewport
        val placeable = measurable.measure(viewport)
        return layout(placeable.width, placeable.height) { placeable.place(0, 0) }
    }
}

/**
 * Measures the content. Content fits when its minimum intrinsic height at the available width is
 * within the viewport's maximum height; otherwise [FitOrScrollLink.scrolls] turns on and, under
 * the scroll modifier's unbounded height, the content gets its minimum height (or the viewport's,
 * when that is larger).
 */
internal class FitOrScrollContentNode(
    var link: FitOrScrollLink,
) : Modifier.Node(), LayoutModifierNode {
    override fun MeasureScope.measure(measurable: Measurable, constraints: Constraints): MeasureResult {
        val original = link.original
        val needed = measurable.minIntrinsicHeight(constraints.maxWidth)
        link.contentHeight = needed
        link.fits = !original.hasBoundedHeight || needed <= original.maxHeight
        if (link.scrolls == link.fits) link.scrolls = !link.fits
        val contentConstraints = if (constraints.hasBoundedHeight) {
            constraints
        } else {
            val height = maxOf(needed, original.minHeight, if (original.hasBoundedHeight) original.maxHeight else 0)
            constraints.copy(minHeight = height, maxHeight = height)
        }
        val placeable = measurable.measure(contentConstraints)
        return layout(placeable.width, placeable.height) { placeable.place(0, 0) }
    }
}

/** Lays out the viewport and, over its right edge and as tall as it, the optional scrollbar. */
internal object FitOrScrollMeasurePolicy : MeasurePolicy {
    override fun MeasureScope.measure(measurables: List<Measurable>, constraints: Constraints): MeasureResult {
        val viewport = measurables[0].measure(constraints)
        val scrollbar = measurables.getOrNull(1)?.measure(
            Constraints(maxWidth = viewport.width, minHeight = viewport.height, maxHeight = viewport.height),
        )
        return layout(viewport.width, viewport.height) {
            viewport.place(0, 0)
            scrollbar?.place(viewport.width - scrollbar.width, 0)
        }
    }
}
