/*
 * Builds the monitoring dashboard in Compose from a read-only MonitoringState, and sends user
 * actions out only through the GraphCommands callbacks. MonitoringScreen stacks the session bar,
 * the status line and the graph area. The graph area measures its free height and decides whether
 * every enabled graph can be stacked or only one is shown. GraphChips writes the user's pick into
 * a saveable graph id, which MonitoringScreen reads back on the next composition to choose the
 * layout. Each shown MonitoringGraph gets the same series map, reader and dataVersion flow, so all
 * graphs draw from one shared source.
 */
package com.veltanix.manager.features.phase_monitoring.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.veltanix.manager.features.app_dev.perf.TrackRecompositions
import com.veltanix.manager.features.app_theme.ui.AppColors
import com.veltanix.manager.features.phase_monitoring.MonitoringSeriesReader
import com.veltanix.manager.features.phase_monitoring.MonitoringSessionState
import com.veltanix.manager.features.phase_monitoring.model.GraphDefinition
import com.veltanix.manager.features.phase_monitoring.redux.MonitoringState
import com.veltanix.manager.ui_components.buttons.PhaseButton
import com.veltanix.manager.ui_components.layouts.BoxWithConstraints
import com.veltanix.manager.utils.applyHandCursor
import com.veltanix.manager.utils.darken
import kotlinx.coroutines.flow.StateFlow

/**
 * When stacking every graph would give each less than this height, only one graph is shown at a
 * time.
 */
private val MIN_STACKED_GRAPH_HEIGHT = 240.dp

/**
 * The monitoring dashboard: a session bar and a status line above the enabled graphs, which are
 * stacked to fill the remaining space or shown one at a time when they do not fit.
 */
@Composable
internal fun MonitoringScreen(
    state: MonitoringState,
    reader: MonitoringSeriesReader,
    dataVersion: StateFlow<Long>,
    commands: GraphCommands,
    modifier: Modifier = Modifier,
) {
    TrackRecompositions("monitoring.screen")
    // Recomputed only when the series, the import or the recording flag change.
    val seriesById = remember(state.series, state.imported, state.isRecording) {
        // The resulting map is handed to every MonitoringGraph below, so all graphs look up their
        // series in the same instance.
        state.dashboardSeriesById()
    }
    val enabledGraphs = state.dashboardGraphs
    // Id of the graph picked to fill the area; null means the default layout. Saved across recreation.
    val expandedGraphId = rememberSaveable { mutableStateOf<String?>(null) }

    Column(modifier = modifier) {
        SessionBar(state, commands)
        StatusLine(state)

        // This branch also guards the graph area, which divides by the graph count and calls
        // first(), against an empty list.
        if (enabledGraphs.isEmpty()) {
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = androidx.compose.ui.Alignment.Center,
            ) { Text("No graph is enabled. Go back and enable one.", style = MaterialTheme.typography.bodyMedium) }
        } else {
            // The weight gives this box only the height left under the session bar and status
            // line, so maxHeight is what the chips and graphs share.
            BoxWithConstraints(modifier = Modifier.weight(1f).fillMaxWidth()) {
                // The 34dp is reserved only when the chip row is drawn. For example, with
                // maxHeight 600dp and two graphs, 566 / 2 = 283dp ≥ 240, so they stack; with three
                // graphs, 566 / 3 ≈ 189dp, so only one is shown.
                val chipRow = if (enabledGraphs.size > 1) 34.dp else 0.dp
                val available = maxHeight - chipRow
                val stacks = available / enabledGraphs.size >= MIN_STACKED_GRAPH_HEIGHT
                // A saved id that no longer matches an enabled graph yields null here, so the
                // layout falls back to the default instead of failing.
                val expanded = enabledGraphs.firstOrNull { it.id == expandedGraphId.value }
                // One graph fills the whole area when picked, or when stacking every graph would
                // leave each less than the minimum height.
                val shown = when {
                    // An explicit pick wins even when every graph would fit stacked.
                    expanded != null -> listOf(expanded)
                    // When the graphs do not fit and nothing is picked, the first enabled graph is
                    // shown; the empty check above means first() cannot throw.
                    stacks -> enabledGraphs
                    else -> listOf(enabledGraphs.first())
                }
                Column(modifier = Modifier.fillMaxSize()) {
                    if (enabledGraphs.size > 1) {
                        // When one graph is shown, its chip is highlighted, including the fallback
                        // first graph, so the chips always mark what is on screen.
                        GraphChips(
                            graphs = enabledGraphs,
                            // Several graphs shown means "All" is selected.
                            selectedId = if (shown.size > 1) null else shown.first().id,
                            allFits = stacks,
                            onSelect = { expandedGraphId.value = it },
                        )
                    }
                    // Every shown graph gets equal weight, so stacked graphs split the height
                    // under the chip row evenly.
                    shown.forEach { graph ->
                        MonitoringGraph(
                            graph = graph,
                            seriesById = seriesById,
                            catalog = state.catalog,
                            reader = reader,
                            dataVersion = dataVersion,
                            isRecording = state.isRecording,
                            modifier = Modifier
                                .fillMaxWidth()
                                .weight(1f)
                                .padding(bottom = 6.dp),
                        )
                    }
                }
            }
        }
    }
}

/**
 * BACK, START/STOP, IMPORT and EXPORT buttons followed by a one-line session summary.
 */
@Composable
private fun SessionBar(
    state: MonitoringState,
    commands: GraphCommands,
) {
    // A non-null reason both disables START and becomes the summary text while stopped and not
    // showing an import.
    val stoppedReason = state.startBlockedReason
    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = androidx.compose.ui.Alignment.CenterVertically) {
        PhaseButton(
            text = "BACK",
            onClick = commands.onBack,
            modifier = Modifier.height(30.dp),
            colors = ButtonDefaults.buttonColors(containerColor = AppColors.blue),
        )
        Spacer(modifier = Modifier.width(8.dp))
        // STOP is always enabled while recording; START is enabled only when nothing blocks it.
        // Both labels call the same commands.onStartStop.
        PhaseButton(
            text = if (state.isRecording) "STOP" else "START",
            onClick = commands.onStartStop,
            enabled = state.isRecording || stoppedReason == null,
            modifier = Modifier.height(30.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = if (state.isRecording) Color.Red.darken(0.2f) else AppColors.green,
            ),
        )
        Spacer(modifier = Modifier.width(8.dp))
        PhaseButton(
            text = "IMPORT",
            onClick = commands.onImport,
            // Importing is only possible while not recording.
            enabled = !state.isRecording,
            modifier = Modifier.height(30.dp),
            colors = ButtonDefaults.buttonColors(containerColor = AppColors.magenta),
        )
        Spacer(modifier = Modifier.width(8.dp))
        PhaseButton(
            text = "EXPORT",
            onClick = commands.onExport,
            modifier = Modifier.height(30.dp),
            colors = ButtonDefaults.buttonColors(containerColor = AppColors.magenta),
        )
        // The summary reports the devices while recording, so two devices titled A and B give
        // "Recording N series from A + B".
        Spacer(modifier = Modifier.width(12.dp))
        // Summary of what is being recorded or shown.
        val message = when (val session = state.session) {
            is MonitoringSessionState.Recording ->
                "Recording ${session.seriesCount} series from " +
                    session.devices.joinToString(" + ") { it.title }
            else -> when {
                // A shown import takes precedence over the blocked reason; a missing title still
                // gives "Showing " with no name.
                state.showsImport -> "Showing ${state.imported?.graph?.title.orEmpty()}"
                // Explains why START is disabled.
                stoppedReason != null -> stoppedReason
                else -> "Stopped"
            }
        }
        // The weight gives the summary only the row width the buttons leave, and the ellipsis
        // keeps a long device list from pushing them off.
        Text(
            text = message,
            color = AppColors.grayLight,
            fontSize = 12.sp,
            maxLines = 1, overflow = TextOverflow.Ellipsis,
            modifier = Modifier.weight(1f),
        )
    }
}

/**
 * One tap-target per graph. "All" is only offered when stacking every graph still leaves each of
 * them at least the minimum height.
 */
@Composable
private fun GraphChips(
    graphs: List<GraphDefinition>,
    selectedId: String?,
    allFits: Boolean,
    onSelect: (String?) -> Unit,
) {
    // Each chip pairs a graph id with its title, and a null id stands for "All", which clears the
    // pick in MonitoringScreen.
    val chips = buildList {
        // Without this chip, choosing "All" is impossible when stacking does not fit, which
        // matches MonitoringScreen never stacking in that case.
        if (allFits) add(null to "All")
        graphs.forEach { add(it.id to it.title) }
    }
    LazyRow(
        modifier = Modifier.fillMaxWidth().padding(vertical = 6.dp),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        // The null id of "All" is mapped to a string key, so every chip has a non-null key that
        // LazyRow can track as the list changes.
        items(chips, key = { it.first ?: "all" }) { (id, title) ->
            val selected = id == selectedId
            // Modifier order matters: clipping comes before the background so the fill is rounded,
            // and clickable comes before padding so the padded area is also tappable.
            Text(
                text = title,
                color = if (selected) Color.White else AppColors.grayLight,
                fontSize = 11.sp,
                maxLines = 1,
                modifier = Modifier
                    .clip(RoundedCornerShape(4.dp))
                    .background(if (selected) AppColors.blue else AppColors.grayDark)
                    .applyHandCursor()
                    .clickable { onSelect(id) }
                    .padding(horizontal = 10.dp, vertical = 4.dp),
            )
        }
    }
}

/**
 * Shows the failure if there is one, else the latest message, else the missing-devices note while
 * not recording.
 */
@Composable
fun StatusLine(state: MonitoringState, modifier: Modifier = Modifier) {
    // Priority runs failure, then message, then the missing-devices note, which appears only while
    // not recording; when none applies, the text falls back to an empty string.
    val text = state.failure?.let { "Monitoring stopped: $it" }
        ?: state.message
        ?: state.missingDevicesNote?.takeIf { !state.isRecording }
        ?: ""
    // Red marks only a failure, so a plain message or note stays gray even though it occupies the
    // same line.
    Text(
        text = text,
        color = if (state.failure != null) AppColors.red else AppColors.grayLight,
        style = MaterialTheme.typography.bodySmall,
        maxLines = 2, overflow = TextOverflow.Ellipsis,
        modifier = modifier.padding(vertical = 4.dp),
    )
}
