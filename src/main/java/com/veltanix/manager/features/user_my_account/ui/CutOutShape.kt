/*
 * Builds a shape whose outline is its whole bounds rectangle with a circular hole removed. The
 * hole is placed by a center point in Dp and takes its radius from CUTOUT_RADIUS. Each
 * createOutline call converts these values with the current density and subtracts the circle from
 * the rectangle.
 */
package com.veltanix.manager.features.user_my_account.ui

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathOperation
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection

/**
 * The cut center is measured from the shape's top-left corner, so it does not follow the layout
 * direction.
 */
class CutOutShape(
    private val cutCenterX: Dp,
    private val cutCenterY: Dp
) : Shape {
    override fun createOutline(
        size: Size,
        layoutDirection: LayoutDirection,
        density: Density
    ): Outline {
        // Dp values become pixels at the current density; for example, 24.dp at density 2 gives 48
        // px.
        val cutCenterXPx = with(density) { cutCenterX.toPx() }
        val cutCenterYPx = with(density) { cutCenterY.toPx() }
        val radiusPx = with(density) { CUTOUT_RADIUS.toPx() }

        val rectPath = Path().apply {
            addRect(Rect(0f, 0f, size.width, size.height))
        }
        // The circle's bounds are center ± radius, so the hole can reach past the rectangle.
        // Difference removes only the part that overlaps.
        val circlePath = Path().apply {
            addOval(Rect(
                left = cutCenterXPx - radiusPx,
                top = cutCenterYPx - radiusPx,
                right = cutCenterXPx + radiusPx,
                bottom = cutCenterYPx + radiusPx
            ))
        }

        val combinedPath = Path.combine(
            operation = PathOperation.Difference,
            path1 = rectPath,
            path2 = circlePath
        )

        // A Generic outline is needed because the result is a path with a hole, not a rectangle or
        // rounded rectangle.
        return Outline.Generic(combinedPath)
    }
}
