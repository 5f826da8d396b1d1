/*
 * Renders a scrollable two-column label/value table in Compose: a fixed bold header row, a
 * full-width divider, then one row per TableRowData. Header and data rows share the 32dp height,
 * the 0.62/0.38 weight split and a faint 1dp vertical rule, so the columns line up down the table.
 */
package com.veltanix.manager.features.phase_monitoring.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.veltanix.manager.features.app_theme.ui.AppColors
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.Snapshot
import com.patrykandpatrick.vico.multiplatform.cartesian.data.CartesianChartModelProducer
import com.patrykandpatrick.vico.multiplatform.cartesian.data.lineSeries
import com.veltanix.manager.features.phase_monitoring.MonitoringSeriesReader
import com.veltanix.manager.features.phase_monitoring.catalog.MonitoringCatalog
import com.veltanix.manager.features.phase_monitoring.model.GraphDefinition
import com.veltanix.manager.features.phase_monitoring.model.SeriesDefinition
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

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
                    horizontalArrangement =  Arrangement.spacedBy(16.dp),
                    modifier = Modifier.fillMaxWidth().height(32.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        modifier = Modifier.weight(0.62f).padding(horizontal = 8.dp),
                        text = item.label,
                        fontSize = 12.sp,
                    )
                    // In data rows, spacedBy adds two 16dp gaps around this rule, which leaves
                    // 32dp less width for the weighted texts.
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
private suspend fun updateModel(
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
            it[leftSeriesColorsKey] = leftSeries.map { (id, _) ->
                seriesById[id]?.color() ?: colorForId(id)
            }
            it[rightSeriesColorsKey] = rightSeries.map { (id, _) ->
                seriesById[id]?.color() ?: colorForId(id)
            }
        }
    }
}
