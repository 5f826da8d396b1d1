/*
 * Declares a Compose monitoring graph entry point that takes the monitoring data, an optional
 * observable visible range and optional callbacks for filtering, pushing data and events, and key
 * selection. It keeps its UI state in remembered mutable state. A private helper reads the
 * visible-range State and shows its center and bounds as a small text label.
 */
package com.veltanix.manager.features.phase_monitoring.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.sp
import com.veltanix.manager.features.app_dev.perf.TrackRecompositions
import com.veltanix.manager.features.app_theme.ui.AppColors
import kotlin.ranges.ClosedFloatingPointRange

@Composable
fun MonitoringGraph(
    data: MonitoringData,
    visibleRange: State<ClosedFloatingPointRange<Float>>? = null,
    isTestRun: Boolean = false,
    testPosition: Float = 0f,
    modifier: Modifier = Modifier,
    availableTcs: List<Int> = emptyList(),
    onTcFilterChanged: ((List<Int>) -> Unit)? = null,
    onDataPush: ((timeOnTest: String, signal: String, value: Double, tc: Int) -> Unit)? = null,
    onEventPush: ((timeOnTest: String, type: String, label: String, tc: Int, severity: String, detail: String, cfName: String?) -> Unit)? = null,
    availableBusSignals: List<BusSignalInfo> = emptyList(),
    clearDataButton: (@Composable () -> Unit)? = null,
    selectedKeys: List<String>? = null,
    onSelectedKeysChanged: ((List<String>) -> Unit)? = null,
) {
    // ====================  State owned by this composable  ====================
    var showFilter by remember { mutableStateOf(false) }
    // Legend-level selection of series keys.
    var selectedLegendKeys by remember { mutableStateOf<Set<String>>(emptySet()) }
    // Each remember here has no keys, so these values persist across recompositions and are only
    // reset when the composable leaves composition.
    var isAutoY by remember { mutableStateOf(true) }
    var hasManualSinceOpen by remember { mutableStateOf(false) }
    var alarmActive by remember { mutableStateOf(false) }
    // Running counts of received rows and events.
    var totalDataCount by remember { mutableStateOf(0) }
    var totalEventCount by remember { mutableStateOf(0) }
    // Starts as an empty list; selectedValue starts null until something assigns it.
    var tableRows by remember { mutableStateOf<List<TableRowData>>(emptyList()) }
    var selectedValue by remember { mutableStateOf<Double?>(null) }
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
        color = AppColors.gray_0d7,
        fontSize = 10.sp
    )
}
