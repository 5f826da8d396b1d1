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
                    producer = producer,
                    modifier = Modifier.fillMaxSize().weight(1f).padding(top = 4.dp),
                    leftAxisEmpty = isLeftEmpty.value,
                    rightAxisEmpty = isRightEmpty.value,
                    scrollState = scrollState,
                    zoomState = zoomState,
                    onCursorChange = { cursor.value = it },
                    rangeProvider = rangeProvider,
                    onZoomChanged = { zoomRange.value = it }
                )

                // Moving the slider pauses auto-scroll, then scrolls to the chosen start.
                // `totalDataPoints` and `pointsPerSeries` come from the last `updateModel` run.
                DataPositionSlider(
                    totalDataPoints = totalDataPoints.value,
                    zoomRange = zoomRange,
                    autoScroll = autoScroll.value,
                    isRecording = isRecording,
                    onChange = { sliderStart ->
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
                    rows = tableRows.value,
                    modifier = Modifier.width(TABLE_WIDTH).padding(start = 8.dp)
                )
            }
        }
    }
}
