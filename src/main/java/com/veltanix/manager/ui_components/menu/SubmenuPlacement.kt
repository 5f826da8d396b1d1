/*
 * Computes a flyout submenu's window anchor by offsetting its row's window origin by outset and
 * gap, per the alignment flags.
 */
package com.veltanix.manager.ui_components.menu

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.unit.Dp

/**
 * Geometry for positioning a flyout submenu beside its row inside the
 * window.
 */
internal data class SubmenuPlacement(
    /** The flyout hangs off the row's left edge instead of its right. */
    val alignEnd: Boolean,
    /** The flyout is anchored at the row's bottom instead of its top. */
    val alignBottom: Boolean,
    /** Maximum height of the flyout. */
    val maxHeight: Dp,
    /** Pixels the anchor is pushed outward from the row's edges. */
    private val outset: Float,
    /** Pixels of horizontal gap between the row and the flyout. */
    private val gap: Float,
) {
    /**
     * The flyout's anchor in window coordinates, derived from the row's
     * position and size and the placement flags.
     */
    fun anchorInWindow(row: LayoutCoordinates): Offset {
        val topLeft = row.localToWindow(Offset.Zero)
        // With row origin (100,50), width 200, outset 4 and gap 8, x is 312 past the right edge,
        // or 88 before the left edge when alignEnd.
        val x = if (alignEnd) topLeft.x - outset - gap
        else topLeft.x + row.size.width + outset + gap
        // The vertical offset uses outset only, no gap: with height 40, y is 94 when alignBottom,
        // else 46.
        val y = if (alignBottom) topLeft.y + row.size.height + outset
        else topLeft.y - outset
        return Offset(x, y)
    }
}
