/*
 * Lays out children side by side in a row, or stacks them vertically at full width once the
 * offered max width drops below stackBelow. Both paths read each child's weight and stackedHeight
 * from data. In a row, unweighted children are measured first from left to right, and
 * weighted ones then share whatever width is left. When stacked, a stackedHeight pins a child's
 * height. The intrinsic overrides make the same width-based switch, so parents asking for
 * intrinsic sizes get answers consistent with measure.
 */
package com.veltanix.manager.ui_components.layouts

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.ui.layout.IntrinsicMeasurable
import androidx.compose.ui.layout.IntrinsicMeasureScope
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.math.sign

internal class ColumnsOrStackMeasurePolicy(
    private val stackBelow: Dp,
    private val spacing: Dp,
    private val stackedSpacing: Dp,
) : MeasurePolicy {

    /**
     * The choice rests on maxWidth alone, so a parent that passes an unbounded width always gets
     * the row.
     */
    override fun MeasureScope.measure(
        measurables: List<Measurable>,
        constraints: Constraints
    ): MeasureResult = if (isStacked(constraints.maxWidth)) {
        stack(measurables, constraints)
    } else {
        sideBySide(measurables, constraints)
    }

    /**
     * An unbounded width never stacks. With stackBelow at 600px, a max width of 599 stacks and 600
     * stays side by side.
     */
    private fun Density.isStacked(width: Int): Boolean =
        width != Constraints.Infinity && width < stackBelow.roundToPx()

    private fun MeasureScope.stack(measurables: List<Measurable>, constraints: Constraints): MeasureResult {
        val spacing = stackedSpacing.roundToPx()
        val width = constraints.maxWidth
        // Height already taken by the children measured so far, spacing included.
        var usedHeight = 0
        // Each child is forced to the full max width. A stackedHeight that is not NaN fixes its
        // height exactly; otherwise the child may grow up to whatever bounded height the earlier
        // children left.
        return measurables.map { measurable ->
            val stackedHeight = measurable.data
                ?.stackedHeight
                ?.takeUnless { it.value.isNaN() }
                ?.roundToPx()
            // Example: maxHeight 300, spacing 8 and a first child 100 tall give usedHeight 108, so
            // the second child may be at most 192. The floor at 0 keeps later children from
            // getting a negative bound.
            val availableHeight = if (constraints.hasBoundedHeight)
                max(constraints.maxHeight - usedHeight, 0) else Constraints.Infinity
            measurable.measure(
                Constraints(
                    minWidth = width,
                    maxWidth = width,
                    minHeight = stackedHeight ?: 0,
                    maxHeight = stackedHeight ?: availableHeight,
                )
            ).also { usedHeight += it.height + spacing }
        }.let { placeables ->
            val height = placeables
                .sumOf { it.height } + spacing * max(placeables.size - 1, 0)
            // Spacing counts only between children, and the total is clamped into the parent's min
            // and max height.
            val actualHeight = height.coerceIn(constraints.minHeight, constraints.maxHeight)

            layout(width, actualHeight) {
                var y = 0
                for (placeable in placeables) {
                    placeable.place(0, y)
                    y += placeable.height + spacing
                }
            }
        }
    }

    private fun MeasureScope.sideBySide(measurables: List<Measurable>, constraints: Constraints) =
        arrayOfNulls<Placeable>(measurables.size).let { placeables ->
            val spacing = spacing.roundToPx()
            val width = constraints.maxWidth
            val widths = IntArray(measurables.size)
            var lastSpacing = 0
            var totalSpaceOccupied = 0
            var spaceWeight = 0f
            var spaceWeightCount = 0
            var height = 0

            // First pass: unweighted children are measured in order, each capped at the width the
            // earlier ones left. Weighted children are only tallied here and measured in the
            // second pass.
            for ((i, measurable) in measurables.withIndex()) {
                val weight = measurable.data?.weight ?: 0f
                if (weight > 0) {
                    spaceWeight += weight
                    spaceWeightCount++
                    continue
                }

                val availableWidth = width - totalSpaceOccupied
                val placeable = measurable.measure(
                    Constraints(
                        maxWidth = if (width == Constraints.Infinity)
                            Constraints.Infinity else max(availableWidth, 0),
                        maxHeight = constraints.maxHeight,
                    )
                )

                widths[i] = placeable.width
                // The spacing after a child is trimmed to the room actually left. With width 100
                // and spacing 8, a 95-wide child leaves 5, so only 5 is reserved.
                lastSpacing = min(spacing, max(availableWidth - placeable.width, 0))
                totalSpaceOccupied += placeable.width + lastSpacing
                height = max(height, placeable.height)

                placeables[i] = placeable
            }

            // With no weighted children, the spacing reserved after the last child is taken back
            // out of the layout width.
            var widthLeft = if (spaceWeightCount == 0)
                -lastSpacing else 0
            if (spaceWeightCount != 0) {
                // When the width is unbounded, the weighted children share the minimum width
                // instead.
                val actualWidth = if (width != Constraints.Infinity)
                    width else constraints.minWidth
                val totalSpacing = spacing * (spaceWeightCount - 1)
                val weightedWidth = max((actualWidth - totalSpaceOccupied - totalSpacing), 0)
                val weightedWidthPerSpace = weightedWidth / spaceWeight
                // Rounding each share separately can miss the total: 100px over three weights of 1
                // gives 33 each, 99 in all, so the remainder is 1. Unweighted children add zero to
                // the sum.
                val widthRemainder = weightedWidth -
                    measurables.sumOf {
                        (weightedWidthPerSpace * (it.data?.weight ?: 0f)).roundToInt()
                    }
                // Spread the rounding remainder over the weighted children one pixel at a time.
                var remainder = widthRemainder
                for ((i, measurable) in measurables.withIndex()) {
                    if (placeables[i] != null)
                        continue

                    // sign moves the remainder one pixel toward zero per child. In the example
                    // above the first weighted child becomes 34. With 101px over two weights of 1,
                    // both round to 51, the remainder is -1, and the first child gets 50.
                    val roundOff = remainder.sign
                    remainder -= roundOff
                    val measuredWidth = max(
                        0,
                        (weightedWidthPerSpace * (measurable.data?.weight ?: 0f))
                            .roundToInt() + roundOff
                    )
                    val placeable = measurable.measure(
                        Constraints(
                            minWidth = measuredWidth,
                            maxWidth = measuredWidth,
                            maxHeight = constraints.maxHeight,
                        )
                    )
                    widths[i] = placeable.width
                    widthLeft += placeable.width
                    height = max(height, placeable.height)
                    placeables[i] = placeable
                }
                // widthLeft becomes the weighted widths plus the spacing between them, kept within
                // what the unweighted children left over.
                widthLeft = (widthLeft + totalSpacing).coerceIn(0, width - totalSpaceOccupied)
            }

            // The reported width never falls below the parent's minimum, even when the children
            // are narrower.
            val layoutWidth = max(totalSpaceOccupied + widthLeft, constraints.minWidth)
            height = max(height, constraints.minHeight)

            val positions = IntArray(measurables.size)
            // Positions come from Arrangement.spacedBy with the full spacing and the current
            // layout direction, so in right-to-left layouts the row is mirrored.
            with(Arrangement.spacedBy(this@ColumnsOrStackMeasurePolicy.spacing)) {
                arrange(layoutWidth, widths, layoutDirection, positions)
            }

            layout(layoutWidth, height) {
                for ((i, placeable) in placeables.withIndex()) {
                    placeable ?: continue
                    placeable.place(positions[i], 0)
                }
            }
        }

    /**
     * Stacked, the result is the children's heights plus the spacing between them. Side by side,
     * it is the tallest child at the width sideBySideWidths estimates for it.
     */
    override fun IntrinsicMeasureScope.minIntrinsicHeight(
        measurables: List<IntrinsicMeasurable>,
        width: Int
    ): Int = if (isStacked(width))
        measurables.sumOf { minHeight(it, width) } +
                stackedSpacing.roundToPx() * max(measurables.size - 1, 0)
    else {
        val widths = sideBySideWidths(measurables, width)
        measurables.indices.maxOfOrNull { minHeight(measurables[it], widths[it]) } ?: 0
    }

    /**
     * Estimates per-child widths without measuring, in the same order as sideBySide. Unweighted
     * children take the smaller of their preferred width and the width remaining, then weighted
     * children split the rest by weight.
     */
    private fun IntrinsicMeasureScope.sideBySideWidths(
        measurables: List<IntrinsicMeasurable>,
        width: Int
    ): IntArray = if (width == Constraints.Infinity)
        IntArray(measurables.size) { Constraints.Infinity }
    else {
        val spacing = spacing.roundToPx()
        var totalSpaceOccupied = 0
        var spaceWeight = 0f
        var spaceWeightCount = 0

        IntArray(measurables.size).also { widths ->
            for ((i, measurable) in measurables.withIndex()) {
                val weight = measurable.data?.weight ?: 0f
                if (weight > 0) {
                    spaceWeight += weight
                    spaceWeightCount++
                    continue
                }

                val availableWidth = max(width - totalSpaceOccupied, 0)
                // Children with a stacked height get an even share instead of their intrinsic width.
                val hasStackedHeight = measurable.data
                    ?.let { !it.stackedHeight.value.isNaN() } ?: false
                val preferredWidth = if (hasStackedHeight)
                    // With width 300 and three children, such a child is offered 100.
                    width / measurables.size
                else
                    measurable.maxIntrinsicWidth(Constraints.Infinity)
                widths[i] = min(preferredWidth, availableWidth)
                totalSpaceOccupied += widths[i] +
                        min(spacing, availableWidth - widths[i])
            }

            if (spaceWeightCount > 0) {
                val weightedWidth = max(width - totalSpaceOccupied - spacing * (spaceWeightCount - 1), 0)
                val weightedWidthPerSpace = weightedWidth / spaceWeight

                for ((i, measurable) in measurables.withIndex()) {
                    val weight = measurable.data?.weight ?: 0f
                    if (weight > 0)
                        widths[i] = (weightedWidthPerSpace * weight).roundToInt()
                }
            }
        }
    }

    /**
     * Returns the same value as the minimum, since each child's height comes from its min
     * intrinsic height or its fixed stackedHeight.
     */
    override fun IntrinsicMeasureScope.maxIntrinsicHeight(
        measurables: List<IntrinsicMeasurable>,
        width: Int
    ) = minIntrinsicHeight(measurables, width)

    /**
     * The narrowest the layout can go is the widest child's minimum, matching the stacked case
     * where every child gets the full width.
     */
    override fun IntrinsicMeasureScope.minIntrinsicWidth(
        measurables: List<IntrinsicMeasurable>,
        height: Int
    ) = measurables.maxOfOrNull { it.minIntrinsicWidth(height) } ?: 0

    /**
     * The side-by-side width is all max intrinsic widths plus spacing between each pair; for
     * example, 40 and 60 with 8px spacing give 108.
     */
    override fun IntrinsicMeasureScope.maxIntrinsicWidth(
        measurables: List<IntrinsicMeasurable>,
        height: Int
    ) = measurables.sumOf { it.maxIntrinsicWidth(height) } + spacing.roundToPx() *
            max(measurables.size - 1, 0)

    /**
     * A non-NaN stackedHeight overrides the child's intrinsic height, in both the stacked and the
     * side-by-side intrinsic heights.
     */
    private fun IntrinsicMeasureScope.minHeight(
        measurable: IntrinsicMeasurable,
        width: Int,
    ): Int =
        measurable.data
            ?.stackedHeight
            ?.takeUnless { it.value.isNaN() }
            ?.roundToPx()
            ?: measurable.minIntrinsicHeight(width)
}
