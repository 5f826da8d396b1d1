/*
 * Keeps a menu inside the window with a margin on every side. Each axis is placed by its own
 * class, which implements MenuPosition for that axis. Both classes ignore the anchor bounds and
 * use only the window size. Each first checks whether the menu fits between the margins and, only
 * if it does, aligns and clamps it.
 */
package com.veltanix.manager.ui_components

import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection

/**
 * Aligns the menu within the window while keeping it [margin] pixels away from the window
 * edges; a menu too large for that is centered instead.
 */
object WindowAlignmentMarginPosition {
    data class Horizontal(
        private val alignment: Alignment.Horizontal,
        private val margin: Int,
    ) : MenuPosition.Horizontal {
        override fun position(
            anchorBounds: IntRect,
            windowSize: IntSize,
            menuWidth: Int,
            layoutDirection: LayoutDirection,
        ): Int {
            // This check must come before the clamp, because coerceIn throws when its range is
            // empty. For example, an 800 px window with a 16 margin and a 780 px menu gives 780 >=
            // 768, so the menu is centered at x = 10.
            if (menuWidth >= windowSize.width - 2 * margin) {
                return Alignment.CenterHorizontally.align(
                    menuWidth,
                    windowSize.width,
                    layoutDirection,
                )
            }
            val position = alignment.align(menuWidth, windowSize.width, layoutDirection)
            // With the same window and margin, a 200 px menu aligned to End lands at 600 and is
            // clamped down to 800 - 16 - 200 = 584.
            return position.coerceIn(margin, windowSize.width - margin - menuWidth)
        }
    }

    data class Vertical(
        private val alignment: Alignment.Vertical,
        private val margin: Int,
    ) : MenuPosition.Vertical {
        override fun position(anchorBounds: IntRect, windowSize: IntSize, menuHeight: Int): Int {
            if (menuHeight >= windowSize.height - 2 * margin) {
                return Alignment.CenterVertically.align(
                    menuHeight,
                    windowSize.height,
                )
            }
            val position = alignment.align(menuHeight, windowSize.height)
            // The same bounds apply vertically: the top edge stays between margin and height -
            // margin - menuHeight.
            return position.coerceIn(margin, windowSize.height - margin - menuHeight)
        }
    }
}
