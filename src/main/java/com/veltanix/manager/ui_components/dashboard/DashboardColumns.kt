/*
 * Splits a width into three columns in a 1:2:1 ratio and lays out three child panels side by side
 * at those widths. The composable's measure policy calls the width splitter on every measure pass,
 * with the incoming max width and the minimum side width in px. It measures each child at exactly
 * its column width and places them left to right. The row's height is that of the tallest child.
 */
package com.veltanix.manager.ui_components.dashboard

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.constrainHeight
import kotlin.math.roundToInt
import kotlin.math.sign

/**
 * Column weights: the middle column is twice as wide as each side column.
 */
private const val TRIP_COLUMN_WEIGHT = 1f
private const val MAP_COLUMN_WEIGHT = 2f

/** Total weight units the three columns share. */
private const val COLUMN_WEIGHT_UNITS = TRIP_COLUMN_WEIGHT + MAP_COLUMN_WEIGHT + TRIP_COLUMN_WEIGHT

/**
 * Splits [total] px across the three columns, rounding each share to the nearest px
 * and then spreading the rounding remainder one px per column. When that split would
 * leave either side column narrower than [minSide], both side columns get
 * `min(minSide, total / 3)` and the middle column takes the rest.
 */
fun dashboardColumnWidths(total: Int, minSide: Int): IntArray {
    // Example: total 10 gives unit 2.5, raw shares 2.5, 5, 2.5, rounded to 3, 5, 3.
    val unit = total / COLUMN_WEIGHT_UNITS
    val raw = floatArrayOf(
        unit * TRIP_COLUMN_WEIGHT,
        unit * MAP_COLUMN_WEIGHT,
        unit * TRIP_COLUMN_WEIGHT,
    )
    val widths = IntArray(3) { raw[it].roundToInt() }
    // In that example the rounded sum is 11, so remainder is -1.
    var remainder = total - widths.sum()
    for (column in 0 until 3) {
        // Each column absorbs at most one px of remainder, starting from the left, so 3, 5, 3
        // becomes 2, 5, 3.
        val step = remainder.sign
        remainder -= step
        widths[column] = (widths[column] + step).coerceAtLeast(0)
    }
    // Example: total 300 with minSide 120 gives 75, 150, 75, so this falls back to min(120, 100)
    // and returns 100, 100, 100.
    if (widths[0] < minSide || widths[2] < minSide) {
        val equal = minOf(minSide, total / 3)
        return intArrayOf(equal, total - 2 * equal, equal)
    }
    return widths
}

/**
 * Lays the dashboard's three panels into weighted columns whose combined height is
 * that of the tallest one — a short panel keeps its natural height instead of being
 * stretched to match its neighbours.
 */
@Composable
fun DashboardColumns(minSide: Dp, modifier: Modifier = Modifier, content: @Composable () -> Unit) {
    // Keyed on minSide, so the policy is rebuilt only when the minimum side width changes.
    val policy = remember(minSide) {
        MeasurePolicy { measurables, constraints ->
            val widths = dashboardColumnWidths(constraints.maxWidth, minSide.roundToPx())
            // Width is fixed exactly per column; height may be anywhere from 0 to the parent's
            // max.
            val placeables = measurables.mapIndexed { index, measurable ->
                measurable.measure(Constraints(widths[index], widths[index], 0, constraints.maxHeight))
            }
            // With no children the layout height is 0.
            val height = placeables.maxOfOrNull { it.height } ?: 0
            // Clamps the tallest child's height into the parent's min and max height.
            layout(constraints.maxWidth, constraints.constrainHeight(height)) {
                var x = 0
                for (placeable in placeables) {
                    // In right-to-left layouts placeRelative mirrors x, so the first column
                    // appears on the right.
                    placeable.placeRelative(x, 0)
                    x += placeable.width
                }
            }
        }
    }
    Layout(content = content, modifier = modifier, measurePolicy = policy)
}
