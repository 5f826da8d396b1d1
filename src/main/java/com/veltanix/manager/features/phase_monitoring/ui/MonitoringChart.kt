/*
 * Draws a scrollable, zoomable line chart with two line layers from one model producer, the left
 * layer scaled against the start vertical axis and the right against the end axis. Each series
 * takes its color from the model's extra store, under the left or right key, by its index within
 * its layer. A tapped marker reports its x value to the caller, and a custom bottom-axis placer
 * reports the visible x range on every label pass. It also spaces the x labels so that about
 * twelve show at once.
 */
package com.veltanix.manager.features.phase_monitoring.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.sp
import com.patrykandpatrick.vico.multiplatform.cartesian.CartesianChartHost
import com.patrykandpatrick.vico.multiplatform.cartesian.CartesianDrawingContext
import com.patrykandpatrick.vico.multiplatform.cartesian.VicoScrollState
import com.patrykandpatrick.vico.multiplatform.cartesian.VicoZoomState
import com.patrykandpatrick.vico.multiplatform.cartesian.axis.Axis
import com.patrykandpatrick.vico.multiplatform.cartesian.axis.HorizontalAxis
import com.patrykandpatrick.vico.multiplatform.cartesian.axis.VerticalAxis
import com.patrykandpatrick.vico.multiplatform.cartesian.axis.rememberAxisGuidelineComponent
import com.patrykandpatrick.vico.multiplatform.cartesian.axis.rememberAxisLabelComponent
import com.patrykandpatrick.vico.multiplatform.cartesian.data.CartesianChartModelProducer
import com.patrykandpatrick.vico.multiplatform.cartesian.data.CartesianLayerRangeProvider
import com.patrykandpatrick.vico.multiplatform.cartesian.layer.LineCartesianLayer
import com.patrykandpatrick.vico.multiplatform.cartesian.layer.rememberLineCartesianLayer
import com.patrykandpatrick.vico.multiplatform.cartesian.marker.CartesianMarker
import com.patrykandpatrick.vico.multiplatform.cartesian.marker.CartesianMarkerController
import com.patrykandpatrick.vico.multiplatform.cartesian.marker.CartesianMarkerVisibilityListener
import com.patrykandpatrick.vico.multiplatform.cartesian.marker.rememberDefaultCartesianMarker
import com.patrykandpatrick.vico.multiplatform.cartesian.rememberCartesianChart
import com.patrykandpatrick.vico.multiplatform.common.Fill
import com.patrykandpatrick.vico.multiplatform.common.component.TextComponent
import com.patrykandpatrick.vico.multiplatform.common.data.ExtraStore
import com.veltanix.manager.features.app_theme.ui.AppColors
import kotlin.math.ceil

/**
 * Lists are read by series index within their own layer, so the Nth color goes to the Nth line. A
 * missing list or a short list falls back to cyan for the lines it does not cover.
 */
val LeftSeriesColorsKey = ExtraStore.Key<List<Color>>()
val RightSeriesColorsKey = ExtraStore.Key<List<Color>>()

@Composable
fun MonitoringChart(
    modelProducer: CartesianChartModelProducer,
    modifier: Modifier = Modifier,
    isLeftSeriesEmpty: Boolean,
    isRightSeriesEmpty: Boolean,
    scrollState: VicoScrollState,
    zoomState: VicoZoomState,
    onMarkerXChanged: (Double?) -> Unit,
    rangeProvider: CartesianLayerRangeProvider,
    onVisibleXRangeChanged: (ClosedFloatingPointRange<Double>) -> Unit,
) {
    // The provider runs for each series index and looks that index up in the left color list. Its
    // values use the start axis.
    val leftLayer = rememberLineCartesianLayer(
        LineCartesianLayer.LineProvider { series, extraStore ->
            val extraColor =
                extraStore.getOrNull(LeftSeriesColorsKey)?.getOrNull(series) ?: Color.Cyan
            LineCartesianLayer.Line(
                LineCartesianLayer.LineFill.single(Fill(extraColor)),
            )
        },
        rangeProvider = rangeProvider,
        verticalAxisPosition = Axis.Position.Vertical.Start,
    )

    // Same lookup as the left layer, but it uses the right color list and its values use the end
    // axis.
    val rightLayer = rememberLineCartesianLayer(
        LineCartesianLayer.LineProvider { series, extraStore ->
            val extraColor =
                extraStore.getOrNull(RightSeriesColorsKey)?.getOrNull(series) ?: Color.Cyan
            LineCartesianLayer.Line(
                LineCartesianLayer.LineFill.single(Fill(extraColor)),
            )
        },
        rangeProvider = rangeProvider,
        verticalAxisPosition = Axis.Position.Vertical.End,
    )

    val marker =
        rememberDefaultCartesianMarker(
            label = TextComponent(TextStyle(Color.White, 12.sp)),
            guideline = rememberAxisGuidelineComponent(Fill(AppColors.red)),
        )

    // The listener is remembered without keys, so the same object stays in use across
    // recompositions.
    val markerVisibilityListener =
        remember {
            object : CartesianMarkerVisibilityListener {
                override fun onShown(
                    marker: CartesianMarker,
                    targets: List<CartesianMarker.Target>,
                ) {
                    // Only the first target's x is passed on. An empty target list sends null.
                    onMarkerXChanged(targets.firstOrNull()?.x)
                }

                override fun onUpdated(
                    marker: CartesianMarker,
                    targets: List<CartesianMarker.Target>,
                ) {
                }

                override fun onHidden(marker: CartesianMarker) {
                    // Hiding the marker sends null, so the caller can treat it as "no selection".
                    onMarkerXChanged(null)
                }
            }
        }

    val xAxisItemPlacer = remember {
        // Every placer behaviour except label values is delegated to the aligned placer.
        object : HorizontalAxis.ItemPlacer by HorizontalAxis.ItemPlacer.aligned() {
            override fun getLabelValues(
                context: CartesianDrawingContext,
                visibleXRange: ClosedFloatingPointRange<Double>,
                fullXRange: ClosedFloatingPointRange<Double>,
                maxLabelWidth: Float,
            ): List<Double> {
                // Both ends of the visible range are clamped into the data's x range. This keeps
                // the reported range and the labels inside the data even when the viewport shows
                // more.
                val minX = context.ranges.minX
                val maxX = context.ranges.maxX
                val clampedRange = visibleXRange.start.coerceIn(minX, maxX)..
                    visibleXRange.endInclusive.coerceIn(minX, maxX)
                // This runs every time labels are computed, so the caller hears the new range
                // after each scroll or zoom.
                onVisibleXRangeChanged(clampedRange)
                // The floor keeps a zero step from causing a division by zero below.
                val xStep = context.ranges.xStep.coerceAtLeast(1e-6)
                val visibleRange = clampedRange.endInclusive - clampedRange.start
                val maxLabels = visibleRange / xStep
                val desiredLabels = 12.0
                // The step is widened to a whole multiple of xStep so that at most about twelve
                // labels show. For example, with xStep 1 and a visible range of 5..105, maxLabels
                // is 100 and 100/12 rounds up to 9. The labels then fall at 9, 18, … 99. A range
                // shorter than twelve steps keeps a multiplier of 1.
                val labelStepMultiplier = ceil(maxLabels.coerceAtLeast(1.0) / desiredLabels)
                    .coerceAtLeast(1.0)
                val labelStep = xStep * labelStepMultiplier
                // Labels start at the first multiple of labelStep at or after the range start.
                // This keeps them on a fixed grid while scrolling instead of moving with the
                // viewport.
                val start = ceil(clampedRange.start / labelStep) * labelStep
                return generateSequence(start) { it + labelStep }
                .takeWhile { it <= clampedRange.endInclusive }
                .toList()
            }
        }
    }

    // The left layer is dropped when its series is empty, but the right layer is always passed. An
    // empty side keeps its axis, with its labels drawn in a transparent color. A tap toggles the
    // marker, and animations and the placeholder are turned off.
    CartesianChartHost(
        chart = rememberCartesianChart(
            *arrayOf(if (isLeftSeriesEmpty) null else leftLayer, rightLayer).filterNotNull().toTypedArray(),
            startAxis = VerticalAxis.rememberStart(
                label = rememberAxisLabelComponent(
                    text = TextStyle(if (isLeftSeriesEmpty) Color.Transparent else Color.White, 8.sp)
                ),
                guideline = null,
            ),
            endAxis = VerticalAxis.rememberEnd(
                label = rememberAxisLabelComponent(
                    text = TextStyle(if (isRightSeriesEmpty) Color.Transparent else Color.White, 8.sp)
                ),
                guideline = null,
            ),
            bottomAxis = HorizontalAxis.rememberBottom(
                itemPlacer = xAxisItemPlacer,
                label = rememberAxisLabelComponent(TextStyle(Color.White, 8.sp)),
                guideline = null,
            ),
            marker = marker,
            markerVisibilityListener = markerVisibilityListener,
            markerController = CartesianMarkerController.toggleOnTap(),
        ),
        modelProducer = modelProducer,
        modifier = modifier.graphicsLayer(),
        scrollState = scrollState,
        zoomState = zoomState,
        animationSpec = null,
        animateIn = false,
        placeholder = {},
    )
}
