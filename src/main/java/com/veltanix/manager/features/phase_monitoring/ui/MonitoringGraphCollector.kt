/*
 * Drives chart refreshes from a flow of Long ticks. Each tick calls updateModel with the graph
 * definition, model producer, series reader and catalog, and with shared state for visibility,
 * counts, table rows and axis emptiness. Collection is sequential, so no tick is handled until the
 * previous update and its pause have finished.
 */
package com.veltanix.manager.features.phase_monitoring.ui

import androidx.compose.runtime.MutableState
import com.patrykandpatrick.vico.multiplatform.cartesian.data.CartesianChartModelProducer
import com.veltanix.manager.features.phase_monitoring.MonitoringSeriesReader
import com.veltanix.manager.features.phase_monitoring.catalog.MonitoringCatalog
import com.veltanix.manager.features.phase_monitoring.model.GraphDefinition
import com.veltanix.manager.features.phase_monitoring.model.SeriesDefinition
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

// Rebuilds the chart model on every tick, then waits briefly before accepting the next one.
private class MonitoringGraphCollector(
    private val graph: GraphDefinition,
    private val modelProducer: CartesianChartModelProducer,
    private val hiddenSeries: MutableState<Set<String>>,
    private val reader: MonitoringSeriesReader,
    private val isTableVisible: MutableState<Boolean>,
    private val seriesById: Map<String, SeriesDefinition>,
    private val catalog: MonitoringCatalog,
    private val totalDataPoints: MutableState<Int>,
    private val pointsPerSeries: MutableState<Int>,
    private val tableData: MutableState<List<TableRowData>>,
    private val isLeftEmpty: MutableState<Boolean>,
    private val isRightEmpty: MutableState<Boolean>,
) : FlowCollector<Long> {
    override suspend fun emit(value: Long) {
        // The MutableState holders are passed rather than their values, so each tick sees the
        // latest hidden-series and table-visibility choices.
        updateModel(
            graph, modelProducer, hiddenSeries, reader,
            isTableVisible, seriesById, catalog, totalDataPoints, pointsPerSeries,
            tableData, isLeftEmpty, isRightEmpty,
        )
        // A 100 ms hold after each update caps refreshes at about ten per second, however fast
        // ticks arrive.
        delay(100)
    }
}
