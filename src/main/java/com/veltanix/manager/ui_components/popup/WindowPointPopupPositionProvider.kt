/*
 * Computes where a popup goes in the window so that one of its corners sits on a point supplied by
 * the caller. The point comes from the `position` lambda, which is read on every layout. The two
 * flags pick which corner of the popup lands on that point. The result is then clamped so the
 * popup stays inside the window.
 */
package com.veltanix.manager.ui_components.popup

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.round
import androidx.compose.ui.window.PopupPositionProvider

class WindowPointPopupPositionProvider(
    private val alignEnd: Boolean,
    private val alignBottom: Boolean,
    private val position: () -> Offset?,
) : PopupPositionProvider {
    override fun calculatePosition(
        anchorBounds: IntRect,
        windowSize: IntSize,
        layoutDirection: LayoutDirection,
        popupContentSize: IntSize,
    ): IntOffset {
        // When the lambda returns null, the anchor's top-left corner is used as the target point
        // instead.
        val targetPosition = position()?.round() ?: anchorBounds.topLeft

        val x = when {
            alignEnd -> targetPosition.x - popupContentSize.width
            else -> targetPosition.x
        }
        val y = when {
            alignBottom -> targetPosition.y - popupContentSize.height
            else -> targetPosition.y
        }
        // The upper bound is floored at 0 because `coerceIn` throws if max < min. With a window
        // 400 wide and a popup 100 wide, x = -20 becomes 0 and x = 350 becomes 300. A popup wider
        // than the window is pinned to 0.
        val validX = x.coerceIn(0, (windowSize.width - popupContentSize.width).coerceAtLeast(0))
        val validY = y.coerceIn(0, (windowSize.height - popupContentSize.height).coerceAtLeast(0))
        return IntOffset(
            x = validX,
            y = validY,
        )
    }
}
