/*
 * Adapts a box scope and a fixed set of constraints into a BoxWithConstraintsScope, sending
 * alignment calls to the given BoxScope and deriving dp bounds from the constraints.
 */
package com.veltanix.manager.ui_components.layouts

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp

internal class DensityBoundScope(
    boxScope: BoxScope,
    private val density: Density,
    override val constraints: Constraints
) : BoxWithConstraintsScope, BoxScope by boxScope {

    /**
     * Converts the pixel maximum to dp using the stored density; an unbounded width reports
     * Dp.Infinity instead.
     */
    override val maxWidth: Dp
        get() = if (constraints.hasBoundedWidth) {
            with(density) { constraints.maxWidth.toDp() }
        } else Dp.Infinity

    override val maxHeight: Dp
        get() = if (constraints.hasBoundedHeight) {
            with(density) { constraints.maxHeight.toDp() }
        } else Dp.Infinity

    override val minWidth: Dp
        get() = with(density) { constraints.minWidth.toDp() }

    override val minHeight: Dp
        get() = with(density) { constraints.minHeight.toDp() }

}
