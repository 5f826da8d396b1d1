/*
 * Stand-in for the Vico 2.x chart library's multiplatform module (not served here), written from
 * the calls in features/phase_monitoring/ui: only the members called there. The chart (its layers, axes and marker) and the
 * host that draws the producer's latest model with Compose Canvas: a line per series, y labels on
 * the start and end axes, x labels on the bottom axis, the tapped marker. Dragging scrolls, the
 * mouse wheel zooms. Model changes are drawn at once, without animation.
 */
package com.patrykandpatrick.vico.multiplatform.cartesian

import androidx.compose.animation.core.AnimationSpec
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.clipRect
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.IntSize
import com.patrykandpatrick.vico.multiplatform.cartesian.axis.Axis
import com.patrykandpatrick.vico.multiplatform.cartesian.axis.HorizontalAxis
import com.patrykandpatrick.vico.multiplatform.cartesian.axis.VerticalAxis
import com.patrykandpatrick.vico.multiplatform.cartesian.data.CartesianChartModelProducer
import com.patrykandpatrick.vico.multiplatform.cartesian.data.Point
import com.patrykandpatrick.vico.multiplatform.cartesian.layer.LineCartesianLayer
import com.patrykandpatrick.vico.multiplatform.cartesian.marker.CartesianMarker
import com.patrykandpatrick.vico.multiplatform.cartesian.marker.CartesianMarkerController
import com.patrykandpatrick.vico.multiplatform.cartesian.marker.CartesianMarkerVisibilityListener
import com.patrykandpatrick.vico.multiplatform.cartesian.marker.DefaultCartesianMarker
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.log10
import kotlin.math.pow

class CartesianChart internal constructor(
    internal val layers: List<LineCartesianLayer>,
    internal val startAxis: VerticalAxis?,
    internal val endAxis: VerticalAxis?,
    internal val bottomAxis: HorizontalAxis?,
    internal val marker: CartesianMarker?,
    internal val markerVisibilityListener: CartesianMarkerVisibilityListener?,
    internal val markerController: CartesianMarkerController,
)

@Composable
fun rememberCartesianChart(
    vararg layers: LineCartesianLayer,
    startAxis: VerticalAxis?,
    endAxis: VerticalAxis?,
    bottomAxis: HorizontalAxis?,
    marker: CartesianMarker?,
    markerVisibilityListener: CartesianMarkerVisibilityListener?,
    markerController: CartesianMarkerController,
): CartesianChart = remember(*layers, startAxis, endAxis, bottomAxis, marker, markerVisibilityListener, markerController) {
    CartesianChart(layers.toList(), startAxis, endAxis, bottomAxis, marker, markerVisibilityListener, markerController)
}

/** What the bottom axis's item placer may read while labels are placed. */
class CartesianDrawingContext internal constructor(val ranges: Ranges, internal val plotWidth: Float) {
    class Ranges internal constructor(val minX: Double, val maxX: Double, val xStep: Double)
}

/** A chart layer paired with its model layer, and the y range it is drawn in. */
private class DrawnLayer(val layer: LineCartesianLayer, val series: List<List<Point>>) {
    val yRange: ClosedFloatingPointRange<Double> = series.flatten().let { points ->
        layer.rangeProvider.yRange(points.minOfOrNull { it.y } ?: 0.0, points.maxOfOrNull { it.y } ?: 0.0)
    }
}

/** The y labels of one vertical axis: values and their measured text. */
private class YLabels(val values: List<Pair<Double, TextLayoutResult>>, val yRange: ClosedFloatingPointRange<Double>?) {
    val width: Float = values.maxOfOrNull { it.second.size.width.toFloat() }?.plus(LABEL_GAP) ?: 0f
}

private const val LABEL_GAP = 6f

@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun CartesianChartHost(
    chart: CartesianChart,
    modelProducer: CartesianChartModelProducer,
    modifier: Modifier = Modifier,
    scrollState: VicoScrollState,
    zoomState: VicoZoomState,
    animationSpec: AnimationSpec<Float>?,
    animateIn: Boolean,
    placeholder: @Composable () -> Unit,
) {
    // animationSpec and animateIn are never read here, whereas Vico's host animates model changes
    // with animationSpec and, when animateIn is true, the chart's first appearance.
    val model by modelProducer.models.collectAsState()
    val current = model
    if (current == null || current.isEmpty) {
        Box(modifier) { placeholder() }
        return
    }
    val measurer = rememberTextMeasurer()
    val layers = remember(chart, current) {
        chart.layers.zip(current.layers) { layer, series -> DrawnLayer(layer, series) }
    }
    val start = remember(chart, layers) { yLabels(measurer, chart.startAxis, layers) }
    val end = remember(chart, layers) { yLabels(measurer, chart.endAxis, layers) }
    val bottomLabelHeight = remember(chart) {
        chart.bottomAxis?.label?.let { measurer.measure("0", it.textStyle).size.height.toFloat() + LABEL_GAP } ?: 0f
    }
    var hostSize by remember { mutableStateOf(IntSize.Zero) }
    val viewportWidth = hostSize.width - start.width - end.width
    val geometry = if (viewportWidth > 0f) {
        ScrollGeometry(current.minX, current.maxX, viewportWidth * zoomState.value, viewportWidth)
    } else null
    LaunchedEffect(geometry) { geometry?.let { scrollState.update(it) } }
    var markerX by remember { mutableStateOf<Double?>(null) }

    Canvas(
        modifier
            .onSizeChanged { hostSize = it }
            .pointerInput(geometry, chart) {
                detectTapGestures { offset ->
                    val g = geometry ?: return@detectTapGestures
                    val marker = chart.marker ?: return@detectTapGestures
                    if (chart.markerController.shownAfterTap(markerX != null)) {
                        val tapped = g.pixelsToX(offset.x - start.width + scrollState.value)
                        val x = layers.flatMap { it.series.flatten() }.minByOrNull { abs(it.x - tapped) }?.x ?: tapped
                        markerX = x
                        chart.markerVisibilityListener?.onShown(marker, listOf(CartesianMarker.Target(x)))
                    } else {
                        markerX = null
                        chart.markerVisibilityListener?.onHidden(marker)
                    }
                }
            }
            .pointerInput(Unit) { detectHorizontalDragGestures { _, dragAmount -> scrollState.dragBy(-dragAmount) } }
            .pointerInput(Unit) {
                awaitPointerEventScope {
                    while (true) {
                        val event = awaitPointerEvent()
                        if (event.type != PointerEventType.Scroll) continue
                        val delta = event.changes.first().scrollDelta.y
                        zoomState.zoomTo(zoomState.value * 1.15f.pow(-delta))
                        event.changes.forEach { it.consume() }
                    }
                }
            },
    ) {
        val g = geometry ?: return@Canvas
        val plotLeft = start.width
        val plotRight = size.width - end.width
        val plotTop = 0f
        val plotBottom = size.height - bottomLabelHeight
        val scroll = scrollState.value
        fun xToPx(x: Double) = plotLeft + g.xToPixels(x) - scroll
        fun yToPx(y: Double, range: ClosedFloatingPointRange<Double>) =
            (plotBottom - (y - range.start) / (range.endInclusive - range.start) * (plotBottom - plotTop)).toFloat()

        drawYAxis(chart.startAxis, start, plotLeft - LABEL_GAP, plotLeft, plotRight, plotTop, plotBottom, alignEnd = true)
        drawYAxis(chart.endAxis, end, plotRight + LABEL_GAP, plotLeft, plotRight, plotTop, plotBottom, alignEnd = false)

        clipRect(plotLeft, plotTop, plotRight, plotBottom) {
            for (drawn in layers) {
                drawn.series.forEachIndexed { index, points ->
                    if (points.isEmpty()) return@forEachIndexed
                    val line = drawn.layer.lineProvider.getLine(index, current.extraStore)
                    val path = Path()
                    points.forEachIndexed { i, p ->
                        val x = xToPx(p.x)
                        val y = yToPx(p.y, drawn.yRange)
                        if (i == 0) path.moveTo(x, y) else path.lineTo(x, y)
                    }
                    drawPath(path, line.fill.color, style = Stroke(line.thickness.toPx()))
                }
            }
        }

        chart.bottomAxis?.let { axis ->
            val style = axis.label?.textStyle ?: return@let
            val visible = g.pixelsToX(scroll)..g.pixelsToX(scroll + g.viewportWidth)
            val context = CartesianDrawingContext(
                CartesianDrawingContext.Ranges(current.minX, current.maxX, current.xStep),
                g.viewportWidth,
            )
            val maxLabelWidth = measurer.measure(formatValue(current.maxX), style).size.width.toFloat()
            for (x in axis.itemPlacer.getLabelValues(context, visible, current.minX..current.maxX, maxLabelWidth)) {
                val text = measurer.measure(formatValue(x), style)
                val left = xToPx(x) - text.size.width / 2f
                if (left < plotLeft - text.size.width / 2f || left > plotRight - text.size.width / 2f) continue
                drawText(text, topLeft = Offset(left, plotBottom + LABEL_GAP / 2))
                axis.guideline?.let { drawLine(it.fill.color, Offset(xToPx(x), plotTop), Offset(xToPx(x), plotBottom), it.thickness.toPx()) }
            }
        }

        val x = markerX
        // Only a DefaultCartesianMarker is drawn, by this host from its guideline and label style.
        // Any other CartesianMarker still gets the shown and hidden callbacks but draws nothing,
        // whereas Vico's host has the marker draw itself.
        val marker = chart.marker as? DefaultCartesianMarker
        if (x != null && marker != null && x in current.minX..current.maxX) {
            val px = xToPx(x)
            if (px in plotLeft..plotRight) {
                drawLine(marker.guideline.fill.color, Offset(px, plotTop), Offset(px, plotBottom), marker.guideline.thickness.toPx())
                val values = layers.flatMap { it.series }.mapNotNull { series ->
                    series.minByOrNull { abs(it.x - x) }?.takeIf { it.x == x }?.y?.let(::formatValue)
                }
                val text = measurer.measure(formatValue(x) + ": " + values.joinToString("  "), marker.label.textStyle)
                val left = (px + LABEL_GAP).coerceAtMost(plotRight - text.size.width).coerceAtLeast(plotLeft)
                drawText(text, topLeft = Offset(left, plotTop))
            }
        }
    }
}

/** Labels for an axis, read against the first layer drawn on its side. */
private fun yLabels(measurer: TextMeasurer, axis: VerticalAxis?, layers: List<DrawnLayer>): YLabels {
    val style = axis?.label?.textStyle ?: return YLabels(emptyList(), null)
    val range = layers.firstOrNull { it.layer.verticalAxisPosition == axis.position }?.yRange
        ?: return YLabels(emptyList(), null)
    return YLabels(niceTicks(range).map { it to measurer.measure(formatValue(it), style) }, range)
}

private fun DrawScope.drawYAxis(
    axis: Axis?,
    labels: YLabels,
    labelX: Float,
    plotLeft: Float,
    plotRight: Float,
    plotTop: Float,
    plotBottom: Float,
    alignEnd: Boolean,
) {
    val range = labels.yRange ?: return
    for ((value, text) in labels.values) {
        val y = (plotBottom - (value - range.start) / (range.endInclusive - range.start) * (plotBottom - plotTop)).toFloat()
        val left = if (alignEnd) labelX - text.size.width else labelX
        val top = (y - text.size.height / 2f).coerceIn(plotTop, (plotBottom - text.size.height).coerceAtLeast(plotTop))
        drawText(text, topLeft = Offset(left, top))
        axis?.guideline?.let { drawLine(it.fill.color, Offset(plotLeft, y), Offset(plotRight, y), it.thickness.toPx()) }
    }
}

/** About five round values (steps of 1, 2 or 5 times a power of ten) inside [range]. */
private fun niceTicks(range: ClosedFloatingPointRange<Double>): List<Double> {
    val span = range.endInclusive - range.start
    if (span <= 0.0) return listOf(range.start)
    val raw = span / 4
    val magnitude = 10.0.pow(floor(log10(raw)))
    val step = listOf(1.0, 2.0, 5.0, 10.0).first { it * magnitude >= raw } * magnitude
    val first = ceil(range.start / step) * step
    return generateSequence(first) { it + step }.takeWhile { it <= range.endInclusive + step * 1e-9 }.toList()
}

private fun formatValue(value: Double): String =
    if (value == floor(value) && abs(value) < 1e15) value.toLong().toString()
    else "%.2f".format(value).trimEnd('0').trimEnd('.')
