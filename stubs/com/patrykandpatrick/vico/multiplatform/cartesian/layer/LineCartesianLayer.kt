/*
 * Stand-in for the Vico 2.x chart library's multiplatform module (not served here), written from
 * the calls in features/phase_monitoring/ui: only the members called there. A layer of lines: each series' look comes from
 * the line provider, its y range from the range provider, and it is read against one vertical axis.
 */
package com.patrykandpatrick.vico.multiplatform.cartesian.layer

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.patrykandpatrick.vico.multiplatform.cartesian.axis.Axis
import com.patrykandpatrick.vico.multiplatform.cartesian.data.CartesianLayerRangeProvider
import com.patrykandpatrick.vico.multiplatform.common.Fill
import com.patrykandpatrick.vico.multiplatform.common.data.ExtraStore

class LineCartesianLayer internal constructor(
    internal val lineProvider: LineProvider,
    internal val rangeProvider: CartesianLayerRangeProvider,
    internal val verticalAxisPosition: Axis.Position.Vertical,
) {
    fun interface LineProvider {
        fun getLine(series: Int, extraStore: ExtraStore): Line
    }

    class Line(internal val fill: LineFill, internal val thickness: Dp = 2.dp)

    class LineFill private constructor(internal val color: Color) {
        companion object {
            fun single(fill: Fill) = LineFill(fill.color)
        }
    }
}

@Composable
fun rememberLineCartesianLayer(
    lineProvider: LineCartesianLayer.LineProvider,
    rangeProvider: CartesianLayerRangeProvider,
    verticalAxisPosition: Axis.Position.Vertical,
): LineCartesianLayer = remember(lineProvider, rangeProvider, verticalAxisPosition) {
    LineCartesianLayer(lineProvider, rangeProvider, verticalAxisPosition)
}
