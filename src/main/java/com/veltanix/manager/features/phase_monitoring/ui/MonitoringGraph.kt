/*
 * Composable that draws one monitoring graph: a header row of control buttons, then a chart with a
 * position slider and a series legend, and optionally a data table to the right. All working state
 * is held in remembered `mutableStateOf` holders. The same holders are handed to `updateModel`
 * inside a `LaunchedEffect` and read by `MonitoringChart`, `DataPositionSlider` and `DataTable`.
 * The effect restarts whenever one of its keys changes. While recording, it also reruns
 * `updateModel` on every `dataVersion` emission. The `autoScroll` flag selects the chart's
 * auto-scroll condition. Both the slider and the cursor button clear that flag before they scroll.
 */
package com.veltanix.manager.features.phase_monitoring.ui

import androidx.compose.animation.core.snap
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.patrykandpatrick.vico.multiplatform.cartesian.AutoScrollCondition
import com.patrykandpatrick.vico.multiplatform.cartesian.Scroll
import com.patrykandpatrick.vico.multiplatform.cartesian.rememberVicoScrollState
import com.patrykandpatrick.vico.multiplatform.cartesian.rememberVicoZoomState
import com.patrykandpatrick.vico.multiplatform.cartesian.data.CartesianChartModelProducer
import com.patrykandpatrick.vico.multiplatform.cartesian.data.CartesianLayerRangeProvider
import com.veltanix.manager.features.app_dev.perf.TrackRecompositions
import com.veltanix.manager.features.app_theme.ui.AppColors
import com.veltanix.manager.features.phase_monitoring.MonitoringSeriesReader
import com.veltanix.manager.features.phase_monitoring.catalog.MonitoringCatalog
import com.veltanix.manager.features.phase_monitoring.model.GraphDefinition
import com.veltanix.manager.features.phase_monitoring.model.SeriesDefinition
import com.veltanix.manager.utils.darken
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.Surface
import androidx.compose.ui.graphics.Color
import com.veltanix.manager.utils.applyHandCursor
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.heightIn
import androidx.compose.material3.HorizontalDivider
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.onPointerEvent
import com.veltanix.manager.ui_components.layouts.BoxWithConstraints
import kotlin.ranges.ClosedFloatingPointRange
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.gestures.rememberDraggableState
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.unit.Dp
import com.patrykandpatrick.vico.multiplatform.cartesian.VicoScrollState
import com.patrykandpatrick.vico.multiplatform.cartesian.VicoZoomState
import kotlinx.coroutines.CoroutineScope
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.snapshots.Snapshot
import com.patrykandpatrick.vico.multiplatform.cartesian.data.lineSeries
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// ── Layout constants ──────────────────────────────────────────────────────────

// Width of the optional data table beside the chart.
private val TABLE_WIDTH = 220.dp

/**
 * Renders a single monitoring graph: a Vico line chart on the left and an
 * optional data table on the right.
 *
 * The composable owns the chart model producer and updates the model whenever
 * the [dataVersion] flow emits (during live recording) or when the graph, the
 * series map, the hidden-series set, the table-visibility flag or the
 * recording flag changes.
 *
 * @param graph The graph definition driving which series are plotted and in which table columns.
 * @param seriesById Catalog of known series keyed by id.
 * @param catalog Catalog used to attach family labels to legend entries.
 * @param reader Source of the actual sample values for each series.
 * @param dataVersion Version flow that signals new samples while recording.
 * @param isRecording Whether the device is currently recording samples.
 */
@Composable
fun MonitoringGraph(
    graph: GraphDefinition,
    seriesById: Map<String, SeriesDefinition>,
    catalog: MonitoringCatalog,
    reader: MonitoringSeriesReader,
    dataVersion: StateFlow<Long>,
    isRecording: Boolean,
    modifier: Modifier = Modifier
) {
    TrackRecompositions("monitoring.graph")

    // Not keyed to `graph.id`, so a paused scroll stays paused when another graph is shown.
    // Because it uses plain `remember`, it resets to true after a configuration change, unlike
    // `cursor`.
    val autoScroll = remember { mutableStateOf(true) }
    val scope = rememberCoroutineScope()

    // Hidden series and table visibility are keyed by graph.id so they reset
    // when a different graph is shown.
    val hiddenSeries = remember(graph.id) { mutableStateOf(emptySet<String>()) }
    // These two flags are not keyed. They are filled by `updateModel` and passed to the chart as
    // `leftAxisEmpty` and `rightAxisEmpty`.
    val isLeftEmpty = remember { mutableStateOf(false) }
    val isRightEmpty = remember { mutableStateOf(false) }
    // The table starts visible when the graph defines table columns or plots no series. For
    // example, a graph with no table columns and no plotted series still opens with its table
    // shown. The value is also an effect key, so toggling it rebuilds the model.
    val isTableVisible = remember(graph.id) { mutableStateOf(graph.table.isNotEmpty() || graph.plottedSeries.isEmpty()) }
    // One producer is created for the life of this composable and reused across graph changes. The
    // chart renders whatever `updateModel` last pushed into it.
    val producer = remember { CartesianChartModelProducer() }
    val totalDataPoints = remember { mutableStateOf(0) }
    // Holds `0f..0f` until the chart first reports through `onZoomChanged`. The slider receives
    // the state holder itself rather than its current value.
    val zoomRange = remember { mutableStateOf<ClosedFloatingPointRange<Float>>(0f..0f) }
    val rangeProvider = remember { CartesianLayerRangeProvider.auto() }
    // The point total, points per series and table rows are written by `updateModel`. They are
    // only read here, by the slider and the table.
    val pointsPerSeries = remember { mutableStateOf(0) }
    val tableRows = remember { mutableStateOf<List<TableRowData>>(emptyList()) }
    
    // Pre-compute legend items only when the graph, series map or catalog change.
    // Avoids rebuilding the legend on every recomposition (e.g. scroll updates).
    val legendItems = remember(graph, seriesById, catalog) {
        // Builds one legend entry per plotted series, in the graph's order. An id missing from
        // `seriesById` still gets an entry: its label becomes "id (unavailable)", its colour comes
        // from `colorForId`, and its family and device are null.
        graph.plottedSeries.map { seriesId ->
            val definition = seriesById[seriesId]
            LegendItem(
                id = seriesId,
                label = definition?.label ?: "$seriesId (unavailable)",
                color = definition?.color() ?: colorForId(seriesId),
                family = definition?.let { catalog.familyOf(it.sourceId) },
                deviceName = definition?.device?.name
            )
        }
    }

    // Scroll state: snap to the end of the data so the latest samples are visible.
    val scrollState = rememberVicoScrollState(
        initialScroll = Scroll.Absolute.End,
        autoScrollAnimationSpec = snap(),
        autoScrollCondition = if (autoScroll.value) AutoScrollCondition.OnModelGrowth else AutoScrollCondition.Never
    )
    // Zoom state is kept separately from scroll. The chart reports zoom changes back through
    // `onZoomChanged`.
    val zoomState = rememberVicoZoomState()
    // Uses `rememberSaveable`, so the cursor position survives configuration changes. It stays
    // null until the chart reports a cursor, and while null the cursor button is disabled.
    val cursor = rememberSaveable { mutableStateOf<Double?>(null) }

    // Rebuild the model whenever the graph definition, series definitions, or
    // UI state that affects rendering changes. While recording, also re-emit
    // on every dataVersion tick so live samples appear.
    LaunchedEffect(graph, seriesById, hiddenSeries.value, isTableVisible.value, isRecording) {
        // `collect` on a `StateFlow` delivers the current value first, so the model is built
        // immediately. The call never returns on its own; it stops only when a key change cancels
        // this effect.
        if (isRecording) {
            dataVersion.collect {
                updateModel(graph, producer, hiddenSeries, reader, isTableVisible, seriesById, catalog, totalDataPoints, pointsPerSeries, tableRows, isLeftEmpty, isRightEmpty)
            }
        } else {
            // When not recording, the model is built exactly once per key change.
            updateModel(graph, producer, hiddenSeries, reader, isTableVisible, seriesById, catalog, totalDataPoints, pointsPerSeries, tableRows, isLeftEmpty, isRightEmpty)
        }
    }

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                graph.title,
                modifier = Modifier.weight(1f).padding(start = 4.dp),
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            
            // Scrolls the chart so the cursor's x position comes into view; it does nothing while
            // no cursor is set.
            GraphButton(
                text = "ZOOM TO CURSOR",
                onClick = {
                    val position = cursor.value
                    if (position != null) {
                        // Auto-scroll is cleared before scrolling. Otherwise the next model growth
                        // would move the view back to the end.
                        autoScroll.value = false
                        scope.launch {
                            scrollState.scroll(Scroll.Absolute.x(position))
                        }
                    }
                },
                enabled = cursor.value != null
            )
            
            Spacer(modifier = Modifier.width(6.dp))
            
            // The label names the action a press will take. While auto-scroll is on, the button is
            // drawn in the primary colour darkened by 0.3.
            GraphButton(
                text = if (autoScroll.value) "PAUSE SCROLL" else "AUTO SCROLL",
                onClick = { autoScroll.value = !autoScroll.value },
                colors = ButtonDefaults.buttonColors(
                    containerColor = if (autoScroll.value) 
                        MaterialTheme.colorScheme.primary.darken(0.3f) 
                    else MaterialTheme.colorScheme.primary
                )
            )
            
            Spacer(modifier = Modifier.width(6.dp))
            
            GraphButton(
                text = if (isTableVisible.value) "HIDE TABLE" else "SHOW TABLE",
                onClick = { isTableVisible.value = !isTableVisible.value },
                colors = ButtonDefaults.buttonColors(containerColor = AppColors.blue)
            )
        }

        Row(verticalAlignment = Alignment.Top) {
            Column(modifier = Modifier.weight(1f)) {
                // The chart takes all remaining height in the column, above the slider and legend.
                MonitoringChart(
                    modelProducer = producer,
                    modifier = Modifier.fillMaxSize().weight(1f).padding(top = 4.dp),
                    isLeftSeriesEmpty = isLeftEmpty.value,
                    isRightSeriesEmpty = isRightEmpty.value,
                    scrollState = scrollState,
                    zoomState = zoomState,
                    onMarkerXChanged = { cursor.value = it },
                    rangeProvider = rangeProvider,
                    onVisibleXRangeChanged = { monitoringGraphSetRange(zoomRange, it) }
                )

                // Moving the slider pauses auto-scroll, then scrolls to the chosen start.
                // `totalDataPoints` and `pointsPerSeries` come from the last `updateModel` run.
                DataPositionSlider(
                    maxDataPoints = totalDataPoints.value,
                    visibleRange = zoomRange,
                    isAutoScrollEnabled = autoScroll.value,
                    isRecording = isRecording,
                    onPositionChange = { sliderStart ->
                        autoScroll.value = false
                        scope.launch {
                            // The slider reports a `Float`, while `Scroll.Absolute.x` takes a
                            // `Double`.
                            scrollState.scroll(Scroll.Absolute.x(sliderStart.toDouble()))
                        }
                    },
                    modifier = Modifier.fillMaxWidth(),
                    pointsPerSeries = pointsPerSeries.value
                )

                SeriesLegend(
                    items = legendItems,
                    hiddenSeries = hiddenSeries.value,
                    onToggle = { id ->
                        hiddenSeries.value = hiddenSeries.value.toMutableSet().apply {
                            // `remove` returns false when the id was absent, so the id is added
                            // instead. For example, {"a"} toggled with "a" becomes {} and with "b"
                            // becomes {"a","b"}. A new set is assigned, so the effect key changes
                            // and the model is rebuilt.
                            if (!remove(id)) add(id)
                        }
                    },
                    modifier = Modifier.height(28.dp).scale(0.9f)
                )
            }

            // While hidden, `tableRows` keeps its last contents, and the table reappears with
            // them.
            if (isTableVisible.value) {
                DataTable(
                    data = tableRows.value,
                    modifier = Modifier.width(TABLE_WIDTH).padding(start = 8.dp)
                )
            }
        }
    }
}

/*
 * Provides Compose building blocks for the monitoring graph: a horizontally scrolling series
 * legend and a compact clickable button. The legend hands its LazyRow scope, the item list, the
 * hidden-series set and the toggle callback to seriesLegendItems, which fills the row. The button
 * draws a Surface whose colour, cursor and click handling all follow the enabled flag, and passes
 * padding, colours and text to graphButtonContent.
 */

/**
 * Toggling reports a series by a String key; hiddenSeries is only passed through, so the caller
 * holds and updates that set.
 */
@Composable
internal fun SeriesLegend(
    items: List<LegendItem>,
    hiddenSeries: Set<String>,
    onToggle: (String) -> Unit,
    modifier: Modifier = Modifier
) {
    LazyRow(
        modifier = modifier,
    ) {
        seriesLegendItems(items, onToggle, hiddenSeries, this)
    }
}

@Composable
private fun GraphButton(
    text: String,
    enabled: Boolean = true,
    contentPadding: PaddingValues = PaddingValues(horizontal = 10.dp, vertical = 4.dp),
    colors: ButtonColors = ButtonDefaults.buttonColors(
        containerColor = MaterialTheme.colorScheme.primary.darken()
    ),
    modifier: Modifier = Modifier,
    borderColor: Color? = null,
    disableHover: Boolean = false,
    onClick: () -> Unit
) {
    // Remembered so the same interaction source survives recomposition; clickable reports press
    // and hover states into it.
    val interactionSource = remember { MutableInteractionSource() }

    // No hover/press indication when hover is disabled
    val indication = if (disableHover) null else LocalIndication.current

    // Surface uses a slightly rounded clip/hover shape
    Surface(
        modifier = modifier
            .wrapContentHeight(Alignment.CenterVertically)
            .then(
                if (enabled) Modifier.applyHandCursor()
                else Modifier
            )
            .clickable(
                interactionSource = interactionSource,
                indication = indication,
                enabled = enabled,
                onClick = onClick
            ),
        shape = RoundedCornerShape(2.dp),

        // Button look
        color = if (enabled) colors.containerColor else colors.disabledContainerColor,
        border = borderColor?.let { BorderStroke(1.dp, it) }
    ) {
        graphButtonLabel(contentPadding, enabled, colors, text)
    }
}

/*
 * Draws one row of the monitoring table from a TableRowData, putting the label cell, a thin
 * separator and the value cell side by side, with a divider underneath.
 */

// One row of the monitoring table: a device badge and name,
// a value cell, and a divider beneath them.
@Composable
internal fun TableRow(
    data: TableRowData,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The Min intrinsic height makes the row exactly as tall as its tallest text, so the
        // separator's fillMaxHeight stretches to that height and no further. The 28dp minimum
        // keeps short one-line rows from collapsing.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(IntrinsicSize.Min)
                .heightIn(min = 28.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The weights 0.62 and 0.38 add up to one, so the width left after the 1dp separator
            // is split between the two cells. For example, a 301dp row leaves 300dp, which becomes
            // 186dp for the label and 114dp for the value.
            Row(
                modifier = Modifier
                    .weight(0.62f)
                    .padding(horizontal = 8.dp, vertical = 3.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                DeviceBadge(
                    family = data.family,
                    modifier = Modifier.padding(end = 4.dp),
                    name = data.deviceName
                )
                // A long name wraps inside the label cell, and the intrinsic height then makes the
                // whole row taller.
                Text(
                    text = data.name,
                    fontSize = 11.sp,
                    lineHeight = 14.sp
                )
            }

            // This 1dp line only fills the row's height because of the intrinsic sizing on the
            // outer Row.
            Box(
                modifier = Modifier
                    .width(1.dp)
                    .fillMaxHeight()
                    .background(AppColors.gray.copy(alpha = 0.3f))
            )

            // This cell has no vertical padding, so the row's CenterVertically alignment is what
            // centres the value.
            Text(
                text = data.value,
                modifier = Modifier
                    .weight(0.38f)
                    .padding(horizontal = 8.dp),
                fontSize = 11.sp
            )
        }

        HorizontalDivider(
            color = AppColors.gray.copy(alpha = 0.2f),
            thickness = 1.dp
        )
    }
}

/*
 * Renders the caption row and position slider for a recording. Hover state drives three animated
 * sizes: container height, track thickness and thumb size. These are passed to sliderContent along
 * with the drag flag and thumb position, which all parts share. Any change to the visible range's
 * start resets the thumb to that start and clears dragging. The slider is only emitted when
 * auto-scroll is not running during a recording.
 */

// Recording position slider with hover-driven sizes, drag tracking and
// the recorded-range caption.
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun DataPositionSlider(
    maxDataPoints: Int,
    visibleRange: State<ClosedFloatingPointRange<Float>>,
    isAutoScrollEnabled: Boolean,
    isRecording: Boolean,
    onPositionChange: (Float) -> Unit,
    modifier: Modifier = Modifier,
    pointsPerSeries: Int
) {

    val isDragging = remember { mutableStateOf(false) }
    // Seeded from the range start only on first composition, because remember has no keys; after
    // that, the LaunchedEffect below keeps it in step.
    val thumbOffset = remember { mutableFloatStateOf(visibleRange.value.start) }
    val isHovered = remember { mutableStateOf(false) }
    
    // Smooth animations for hover effects
    val heightAnimation by animateDpAsState(
        targetValue = if (isHovered.value) 12.dp else 8.dp,
        animationSpec = tween(durationMillis = 120),
        label = "sliderHeight" 
    )
    
    // Kept as State rather than unwrapped with by, so the current animated value is read inside
    // sliderContent, not here.
    val trackThicknessAnimation = animateDpAsState(
        targetValue = if (isHovered.value) 4.dp else 2.dp,
        animationSpec = tween(durationMillis = 120),
        label = "trackHeight"
    )
    
    val thumbSizeAnimation = animateDpAsState(
        targetValue = if (isHovered.value) 12.dp else 10.dp,
        animationSpec = tween(durationMillis = 120),
        label = "thumbHeight"
    )

    // Keyed on Unit, so one collector runs for the life of this composable. snapshotFlow emits
    // each distinct new start, so a range moving from 0 to 250 sets thumbOffset to 250 and ends
    // any drag in progress.
    LaunchedEffect(Unit) {
        snapshotFlow { visibleRange.value.start }
            .collect { isDragging.value = false; thumbOffset.floatValue = it }
    }

    Column(
        modifier = modifier
            .fillMaxWidth()
            .height(50.dp)
            .padding(horizontal = 8.dp, vertical = 4.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top,
            modifier = Modifier.fillMaxWidth().padding(bottom = 2.dp)
        ) {
            VisibleRangeText(visibleRange)
            // Both numbers are inserted as given; maxDataPoints is labelled in ms, while
            // pointsPerSeries is labelled as a count.
            Text(
                text = "Recorded: ${maxDataPoints} ms | Up to ${pointsPerSeries} points per series",
                color = AppColors.gray,
                fontSize = 10.sp
            )
        }


        // Inside the fixed 50 dp Column, the weighted Spacer takes all leftover height, pushing
        // the slider to the bottom beneath the caption row.
        Spacer(modifier = Modifier.weight(1f))

        // While auto-scroll is on during recording, nothing is emitted below the captions, so the
        // position can't be dragged; in any other combination the slider is shown.
        if (isAutoScrollEnabled && isRecording) {
        } else {
            // Add pointer input to the slider container
            BoxWithConstraints(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(heightAnimation)
                    .onPointerEvent(PointerEventType.Enter) {
                        // Enter and Exit flip the flag that all three animations target over 120
                        // ms; hovering grows the height from 8 to 12 dp, the track from 2 to 4 dp
                        // and the thumb from 10 to 12 dp.
                        isHovered.value = true
                    }
                    .onPointerEvent(PointerEventType.Exit) {
                        isHovered.value = false
                    }

            ) {
                // Slider track and thumb
                sliderContent(
                    maxDataPoints = maxDataPoints.toFloat(),
                    onPositionChange = onPositionChange,
                    visibleRange = visibleRange,
                    thumbOffset = thumbOffset,
                    trackThicknessAnimation = trackThicknessAnimation,
                    thumbSizeAnimation = thumbSizeAnimation,
                    isHovered = isHovered,
                    isDragging = isDragging,
                    this
                )
            }
        }
    }
}

/**
 * Takes the State itself rather than its value, so the read of value happens here and a range
 * change recomposes only this label, not the caller.
 */
@Composable
private fun VisibleRangeText(visibleRange: State<ClosedFloatingPointRange<Float>>) {
    TrackRecompositions("monitoring.rangeText")
    val range = visibleRange.value
    // For a range of 100f to 300f, halfRange is 100 and center is 200; toInt truncates toward
    // zero, so 10.9 to 11.9 shows center 11 and view 10 - 11.
    val halfRange = (range.endInclusive - range.start) / 2f
    val center = (range.start + halfRange).toInt()
    val viewStart = range.start.toInt()
    val viewEnd = range.endInclusive.toInt()
    Text(
        text = "Pos: $center | View: $viewStart - $viewEnd",
        color = AppColors.gray.copy(alpha = 0.7f),
        fontSize = 10.sp
    )
}

/*
 * Helper functions for a scrollable monitoring chart. They read and write the slider's shared
 * state holders, move the chart's scroll state, keep a set of hidden series ids, and draw the
 * series legend and button labels. The scroll helpers turn tail mode off before they launch a
 * scroll, so that flag and the chart's position change together.
 */

// Width of the visible range, never less than one unit.
private fun dataPositionSliderWindowSize(
    visibleRange: State<ClosedFloatingPointRange<Float>>,
): Float {
    // For example, a range of 10..40 gives 30, while 10..10.5 gives 0.5, which is raised to 1, so
    // the result is never zero or negative.
    return (visibleRange.value.endInclusive - visibleRange.value.start)
        .coerceAtLeast(1f)
}

private fun dataPositionSliderFlag(state: MutableState<Boolean>): Boolean = state.value

private fun setDataPositionSliderFlag(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun dataPositionSliderFraction(state: MutableFloatState): Float = state.floatValue

private fun setDataPositionSliderFraction(state: MutableFloatState, value: Float) {
    state.floatValue = value
}

private fun dataPositionSliderEnabled(state: MutableState<Boolean>): Boolean = state.value

private fun setDataPositionSliderEnabled(
    state: MutableState<Boolean>,
    value: Boolean,
) {
    state.value = value
}

/**
 * The start, end and top readers all return the raw dp number of their Dp, not a pixel count.
 */
private fun dataPositionSliderStart(state: State<Dp>): Float = state.value.value

private fun dataPositionSliderEnd(state: State<Dp>): Float = state.value.value

private fun dataPositionSliderTop(state: State<Dp>): Float = state.value.value

private fun monitoringSelectedValue(state: MutableState<Double?>): Double? = state.value

private fun setMonitoringSelectedValue(state: MutableState<Double?>, value: Double?) {
    state.value = value
}

private fun setMonitoringFlag(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun monitoringHiddenSeries(state: MutableState<Set<String>>): Set<String> = state.value

private fun setMonitoringHiddenSeries(state: MutableState<Set<String>>, value: Set<String>) {
    state.value = value
}

/** One legend row per item, keyed by series id. */
private fun seriesLegendItems(
    legendItems: List<LegendItem>,
    onToggleSeries: (String) -> Unit,
    hiddenSeries: Set<String>,
    listScope: LazyListScope,
) {
    val content = SeriesLegendItemContent(legendItems, onToggleSeries, hiddenSeries)
    listScope.items(legendItems.size, key = { seriesLegendItemKey(legendItems[it]) }) { index -> content(this, index) }
}

/**
 * The slider's track across the whole recording and its thumb, as wide as the visible window and
 * starting at [thumbOffset]; dragging moves the thumb and, on release, reports the window's centre.
 */
@Composable
private fun sliderContent(
    maxDataPoints: Float,
    onPositionChange: (Float) -> Unit,
    visibleRange: State<ClosedFloatingPointRange<Float>>,
    thumbOffset: MutableFloatState,
    trackThicknessAnimation: State<Dp>,
    thumbSizeAnimation: State<Dp>,
    isHovered: MutableState<Boolean>,
    isDragging: MutableState<Boolean>,
    scope: BoxWithConstraintsScope,
) = with(scope) {
    val total = maxDataPoints.coerceAtLeast(1f)
    val windowSize = dataPositionSliderWindowSize(visibleRange).coerceAtMost(total)
    val widthPx = constraints.maxWidth.toFloat().coerceAtLeast(1f)
    val thumbWidth = maxWidth * (windowSize / total)
    val dragState = rememberDraggableState { deltaPx ->
        val moved = dataPositionSliderFraction(thumbOffset) + deltaPx / widthPx * total
        setDataPositionSliderFraction(thumbOffset, moved.coerceIn(0f, total - windowSize))
    }
    Box(
        Modifier
            .align(Alignment.CenterStart)
            .fillMaxWidth()
            .height(trackThicknessAnimation.value)
            .background(AppColors.gray.copy(alpha = 0.4f), RoundedCornerShape(50)),
    )
    Box(
        Modifier
            .align(Alignment.CenterStart)
            .offset(x = maxWidth * (dataPositionSliderFraction(thumbOffset) / total))
            .width(thumbWidth.coerceAtLeast(thumbSizeAnimation.value))
            .height(thumbSizeAnimation.value)
            .background(
                if (dataPositionSliderFlag(isDragging) || dataPositionSliderFlag(isHovered)) AppColors.blue else AppColors.gray,
                RoundedCornerShape(50),
            )
            .draggable(
                state = dragState,
                orientation = Orientation.Horizontal,
                onDragStarted = DataPositionSliderDragStart(isDragging),
                onDragStopped = DataPositionSliderDragEnd(onPositionChange, windowSize, isDragging, thumbOffset),
            ),
    )
}

// Leaves tail mode and moves the chart to the pending x value, if there is one.
private fun monitoringGraphOnSelection(
    coroutineScope: CoroutineScope,
    selectedValue: MutableState<Double?>,
    tailModeEnabled: MutableState<Boolean>,
    programmaticVisibleXRange: MutableState<ClosedFloatingPointRange<Float>?>,
    zoomState: VicoZoomState,
    scrollState: VicoScrollState,
) {
    // If no value is pending, nothing happens and tail mode stays as it was.
    monitoringSelectedValue(selectedValue)?.let { selectedValue ->
        setMonitoringFlag(tailModeEnabled, false)
        // animateScroll suspends, so it runs in the given scope. Scroll.Absolute.x targets a
        // position in chart x units, not pixels.
        coroutineScope.launch {
            scrollState.animateScroll(Scroll.Absolute.x(selectedValue))
        }
    }
}

private fun monitoringGraphSetSelected(
    selectedValue: MutableState<Double?>,
    value: Double?,
) {
    setMonitoringSelectedValue(selectedValue, value)
}

private fun monitoringGraphSetRange(
    visibleRange: MutableState<ClosedFloatingPointRange<Float>>,
    range: ClosedFloatingPointRange<Double>,
) {
    // Both ends are narrowed from Double to Float. For example, 1.5..42.0 becomes 1.5f..42.0f.
    visibleRange.value = range.start.toFloat()..range.endInclusive.toFloat()
}

/**
 * Lazy list keys must be unique, so two legend items with the same id would fail here.
 */
private fun seriesLegendItemKey(item: LegendItem): Any = item.id

private fun monitoringGraphScrollTo(
    coroutineScope: CoroutineScope,
    tailModeEnabled: MutableState<Boolean>,
    scrollState: VicoScrollState,
    value: Float,
) {
    // Tail mode is cleared at once, before the launched scroll runs.
    setMonitoringFlag(tailModeEnabled, false)
    coroutineScope.launch {
        // Unlike the selection path, this jumps without animation and takes an absolute pixel
        // offset.
        scrollState.scroll(Scroll.Absolute.pixels(value))
    }
}

private fun monitoringGraphToggleSeries(
    hiddenSeries: MutableState<Set<String>>,
    seriesId: String,
) {
    // A new set replaces the old one rather than changing it in place, so the state holder sees a
    // new value. For example, {"a"} becomes {} when "a" is toggled, and {"a", "b"} when "b" is.
    setMonitoringHiddenSeries(
        hiddenSeries,
        if (monitoringHiddenSeries(hiddenSeries).contains(seriesId)) {
            monitoringHiddenSeries(hiddenSeries) - seriesId
        } else {
            monitoringHiddenSeries(hiddenSeries) + seriesId
        },
    )
}

private fun seriesLegendContent(
    legendItems: List<LegendItem>,
    onToggleSeries: (String) -> Unit,
    hiddenSeries: Set<String>,
    listScope: LazyListScope,
) {
    // Each row shows the item's id, toggles that id when clicked, and is drawn at 0.4 alpha while
    // the id is in the hidden set.
    listScope.items(
        legendItems,
        key = { item -> seriesLegendItemKey(item) },
    ) { item ->
        Text(
            text = item.id,
            modifier = Modifier
                .clickable { onToggleSeries(item.id) }
                .alpha(if (item.id in hiddenSeries) 0.4f else 1f),
        )
    }
}

@Composable
private fun graphButtonLabel(
    contentPadding: PaddingValues,
    enabled: Boolean,
    buttonColors: ButtonColors,
    text: String,
) {
    Row(
        modifier = Modifier.padding(contentPadding),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // When disabled, the label uses a fixed color constant instead of a color from
        // buttonColors.
        Text(
            text = text,
            color = if (enabled) buttonColors.contentColor else Color(0xFF6B6B6B),
            fontSize = 10.sp,
            letterSpacing = 1.2.sp,
            lineHeight = 0.sp,
        )
    }
}

/*
 * Renders a scrollable two-column label/value table in Compose: a fixed bold header row, a
 * full-width divider, then one row per TableRowData. Header and data rows share the 32dp height,
 * the 0.62/0.38 weight split and a faint 1dp vertical rule, so the columns line up down the table.
 */

// Draws a "Data" / "Value" header row followed by a lazy list of table rows.
@Composable
fun DataTable(data: List<TableRowData>, modifier: Modifier = Modifier) {
    // The list below scrolls inside whatever height is left after the header and divider.
    Column(modifier = modifier.fillMaxSize().padding(vertical = 8.dp)) {
        Row(modifier = Modifier.fillMaxWidth().height(32.dp), verticalAlignment = Alignment.CenterVertically) {
            // The weights split the width left after the 1dp rule. For example, a 361dp row leaves
            // 360dp, so the label gets 223.2dp and the value gets 136.8dp.
            Text(
                modifier = Modifier.weight(0.62f).padding(horizontal = 8.dp),
                text = "Data",
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold,
            )
            // fillMaxHeight takes the row's 32dp, and the padding trims 1dp from each end before
            // the background is drawn. The visible rule is therefore 30dp tall.
            Box(modifier = Modifier.width(1.dp).fillMaxHeight().padding(vertical = 1.dp).background(AppColors.gray.copy(alpha = 0.3f)))
            Text(
                modifier = Modifier.weight(0.38f).padding(horizontal = 8.dp),
                text = "Value",
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold,
            )
        }
        HorizontalDivider(thickness = 1.dp, color = AppColors.gray)
        // The remembered state keeps the scroll position across recompositions.
        LazyColumn(modifier = Modifier.fillMaxWidth(), state = rememberLazyListState()) {
            // Rows have no key, so they are tracked by position. An empty list shows only the
            // header.
            items(data) { item ->
                Row(
                    modifier = Modifier.fillMaxWidth().height(32.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        modifier = Modifier.weight(0.62f).padding(horizontal = 8.dp),
                        text = item.name,
                        fontSize = 12.sp,
                    )
                    // Data rows place this rule with no extra gaps, matching the header row.
                    Box( modifier = Modifier.width(1.dp).fillMaxHeight().padding(vertical = 1.dp).background(AppColors.gray.copy(alpha = 0.3f)))
                    Text(
                        modifier = Modifier.weight(0.38f).padding(horizontal = 8.dp),
                        text = item.value,
                        fontSize = 12.sp,
                    )
                }
            }
        }
    }
}

/*
 * Works out what a monitoring graph shows. On the default dispatcher it splits a point budget
 * across the visible plotted series and decimates the left-axis and right-axis series. When the
 * table is shown it also builds the table rows. It then writes all derived UI state in one mutable
 * snapshot and loads the chart producer with line layers and per-axis color lists. Hidden series
 * are dropped once, and later steps, colors included, follow that filtered order.
 */

// Recomputes the chart series, the table rows and the empty flags off the main thread,
// then publishes the state changes in one snapshot and pushes the series to the chart.
internal suspend fun updateModel(
    definition: GraphDefinition,
    producer: CartesianChartModelProducer,
    hiddenSeries: MutableState<Set<String>>,
    reader: MonitoringSeriesReader,
    isTableVisible: MutableState<Boolean>,
    seriesById: Map<String, SeriesDefinition>,
    catalog: MonitoringCatalog,
    totalDataPoints: MutableState<Int>,
    pointsPerSeries: MutableState<Int>,
    tableData: MutableState<List<TableRowData>>,
    isLeftEmpty: MutableState<Boolean>,
    isRightEmpty: MutableState<Boolean>
) = withContext(Dispatchers.Default) {
    // Read the hidden set once so the whole pass sees a single consistent hidden-set.
    val hidden = hiddenSeries.value

    val visibleIds = definition.plottedSeries.filter { it !in hidden }
    val target = 1500
    // A budget of 1500 points is split evenly across the visible plotted series, with a floor of
    // 150 each. For example, 4 visible gives 375, 20 visible gives 75 raised to 150, and 0 visible
    // divides by 1, giving 1500.
    val pointsPerId = (target / visibleIds.size.coerceAtLeast(1)).coerceAtLeast(150)

    // Skips hidden ids and ids whose snapshot is null or empty, so the result can be shorter than
    // ids; each pair keeps its id for the color lookup.
    fun decimatedSeries(ids: List<String>): List<Pair<String, ChartPoints>> =
        ids.filter { it !in hidden }
            .mapNotNull { id -> reader.snapshot(id)?.takeIf { it.size > 0 }?.let { id to decimateMinMax(it, pointsPerId) } }

    val leftSeries = decimatedSeries(definition.left)
    val rightSeries = decimatedSeries(definition.right)

    val allIds = definition.allSeries
    // Takes the newest x value across every defined series, hidden or not; it is 0 when no series
    // has a latest point.
    val newestTimestampMs = allIds.mapNotNull { reader.last(it)?.xMs }.maxOrNull()
    val usageCount = newestTimestampMs?.toInt() ?: 0

    val updatedTableData = if (isTableVisible.value) {
        // For an id missing from seriesById, the row has null family and device and an
        // "(unavailable)" label, and shows the raw y string. A row with no point at all shows "-".
        definition.table.map { id ->
            // The resolved definition drives label, device, family and format.
            val series = seriesById[id]
            val latest = reader.last(id)
            TableRowData(
                series?.let { catalog.familyOf(it.sourceId) },
                series?.device?.name,
                series?.label ?: "$id (unavailable)",
                latest?.let { p -> series?.let { it.format(p.y) } ?: p.y.toString() } ?: "-",
            )
        }
    } else {
        // Null leaves tableData holding its previous rows while the table is hidden, rather than
        // clearing them.
        null
    }

    // Publishing together keeps observers from seeing counts from one pass mixed with empty flags
    // from another.
    Snapshot.withMutableSnapshot {
        totalDataPoints.value = usageCount
        pointsPerSeries.value = pointsPerId
        if (updatedTableData != null) {
            tableData.value = updatedTableData
        }
        isLeftEmpty.value = leftSeries.isEmpty()
        isRightEmpty.value = rightSeries.isEmpty()
    }

    producer.runTransaction {
        // An empty side adds no layer, so the model has zero, one or two line layers.
        if (leftSeries.isNotEmpty()) {
            lineSeries {
                leftSeries.forEach { (_, points) -> series(points.xs, points.ys) }
            }
        }
        if (rightSeries.isNotEmpty()) {
            lineSeries {
                rightSeries.forEach { (_, points) -> series(points.xs, points.ys) }
            }
        }
        
        // Align series colors by index with what the chart actually plotted
        // (leftSeries / rightSeries), not definition.left / definition.right.
        // Hidden series are excluded from the lineSeries layers above, so if
        // colors were keyed off the full left/right lists every series that
        // sits after a hidden one would be handed its neighbour's color.
        extras {
            it[LeftSeriesColorsKey] = leftSeries.map { (id, _) ->
                seriesById[id]?.color() ?: colorForId(id)
            }
            it[RightSeriesColorsKey] = rightSeries.map { (id, _) ->
                seriesById[id]?.color() ?: colorForId(id)
            }
        }
    }
}
