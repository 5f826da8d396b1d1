/*
 * Places a menu on one axis of the window. The window's menu placements implement one interface
 * per axis.
 */
package com.veltanix.manager.ui_components

import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection

interface MenuPosition {
    /** Gives the menu's x in the window, in pixels. */
    fun interface Horizontal {
        fun position(
            anchorBounds: IntRect,
            windowSize: IntSize,
            menuWidth: Int,
            layoutDirection: LayoutDirection,
        ): Int
    }

    /** Gives the menu's y in the window, in pixels. */
    fun interface Vertical {
        fun position(anchorBounds: IntRect, windowSize: IntSize, menuHeight: Int): Int
    }
}
