/*
 * Stand-in for the Vico 2.x chart library's multiplatform module (not served here), written from
 * the calls in features/phase_monitoring/ui: only the members called there. The chart's axes: label style, optional guidelines
 * and, for the bottom axis, which x values get labels.
 */
package com.patrykandpatrick.vico.multiplatform.cartesian.axis

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.text.TextStyle
import com.patrykandpatrick.vico.multiplatform.cartesian.CartesianDrawingContext
import com.patrykandpatrick.vico.multiplatform.common.Fill
import com.patrykandpatrick.vico.multiplatform.common.component.LineComponent
import com.patrykandpatrick.vico.multiplatform.common.component.TextComponent
import kotlin.math.ceil

abstract class Axis internal constructor(
    internal val label: TextComponent?,
    internal val guideline: LineComponent?,
) {
    sealed interface Position {
        sealed interface Vertical : Position {
            object Start : Vertical
            object End : Vertical
        }
    }
}

class VerticalAxis internal constructor(
    internal val position: Position.Vertical,
    label: TextComponent?,
    guideline: LineComponent?,
) : Axis(label, guideline) {
    companion object {
        /**
         * These factories take only a label and a guideline, so the axes they give have no axis
         * line and no ticks, unlike Vico's VerticalAxis.rememberStart and rememberEnd, which by
         * default also give the axis a line and tick components.
         */
        @Composable
        fun rememberStart(label: TextComponent?, guideline: LineComponent?): VerticalAxis =
            remember(label, guideline) { VerticalAxis(Position.Vertical.Start, label, guideline) }

        @Composable
        fun rememberEnd(label: TextComponent?, guideline: LineComponent?): VerticalAxis =
            remember(label, guideline) { VerticalAxis(Position.Vertical.End, label, guideline) }
    }
}

class HorizontalAxis internal constructor(
    internal val itemPlacer: ItemPlacer,
    label: TextComponent?,
    guideline: LineComponent?,
) : Axis(label, guideline) {
    interface ItemPlacer {
        /** The x values to label, given the visible and the whole x range. */
        fun getLabelValues(
            context: CartesianDrawingContext,
            visibleXRange: ClosedFloatingPointRange<Double>,
            fullXRange: ClosedFloatingPointRange<Double>,
            maxLabelWidth: Float,
        ): List<Double>

        companion object {
            /** Labels on multiples of the x step, spaced so that labels [maxLabelWidth] wide don't overlap. */
            fun aligned(): ItemPlacer = object : ItemPlacer {
                override fun getLabelValues(
                    context: CartesianDrawingContext,
                    visibleXRange: ClosedFloatingPointRange<Double>,
                    fullXRange: ClosedFloatingPointRange<Double>,
                    maxLabelWidth: Float,
                ): List<Double> {
                    val span = visibleXRange.endInclusive - visibleXRange.start
                    val step = context.ranges.xStep
                    if (span <= 0.0 || context.plotWidth <= 0f) return listOf(visibleXRange.start)
                    val labelsThatFit = (context.plotWidth / (maxLabelWidth * 1.5f)).coerceAtLeast(1f)
                    val labelStep = step * ceil(span / step / labelsThatFit).coerceAtLeast(1.0)
                    val first = ceil(visibleXRange.start / labelStep) * labelStep
                    return generateSequence(first) { it + labelStep }
                        .takeWhile { it <= visibleXRange.endInclusive }.toList()
                }
            }
        }
    }

    companion object {
        @Composable
        fun rememberBottom(itemPlacer: ItemPlacer, label: TextComponent?, guideline: LineComponent?): HorizontalAxis =
            remember(itemPlacer, label, guideline) { HorizontalAxis(itemPlacer, label, guideline) }
    }
}

@Composable
fun rememberAxisLabelComponent(text: TextStyle): TextComponent = remember(text) { TextComponent(text) }

@Composable
fun rememberAxisGuidelineComponent(fill: Fill): LineComponent = remember(fill) { LineComponent(fill) }
