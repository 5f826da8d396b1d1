/*
 * A vertical arrangement that puts one equal gap between children. It shares the leftover height
 * among the gaps, clamps the gap between min and max, and stacks the children from the top.
 */
package com.veltanix.manager.ui_components.layouts

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp

internal data class ShrinkingSpacedBy(val max: Dp, val min: Dp) : Arrangement.Vertical {
    override fun Density.arrange(totalSize: Int, sizes: IntArray, outPositions: IntArray) {
        val consumedSize = sizes.sum()
        // Dividing by at least 1 avoids division by zero with one child or none. For example,
        // totalSize 100 and sizes [20,20,20] leave 40 over 2 gaps, which is 20, clamped to max
        // 16px, giving positions 0, 36 and 72. If the children overflow, the gap stays at min.
        val gapSize = ((totalSize - consumedSize) / (sizes.size - 1).coerceAtLeast(1))
            .coerceIn(min.roundToPx(), max.roundToPx())

        var current = 0
        sizes.forEachIndexed { index, size ->
            outPositions[index] = current
            current += size + gapSize
        }
    }

    // Reports the smallest gap as the nominal spacing
    override val spacing: Dp
        get() = min
}
