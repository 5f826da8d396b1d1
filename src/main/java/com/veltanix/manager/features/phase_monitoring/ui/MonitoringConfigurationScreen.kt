/*
 * Renders the monitoring setup screen from a MonitoringState snapshot and sends every user action
 * out through MonitoringConfigurationCallbacks. Saveable local state holds the interval text and
 * unit, an edited flag and the schedule end date and time. The text and unit are parsed into a
 * millisecond polling interval, which is pushed to the state and also gates and launches
 * recording. Two effects keep the text field and the state's slotIntervalMs in step both ways. A
 * pill tab row switches between graph and series layout panes and session panes for recording and
 * polling overrides.
 */
package com.veltanix.manager.features.phase_monitoring.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.veltanix.manager.features.app_theme.ui.AppColors
import com.veltanix.manager.features.phase_monitoring.redux.MonitoringState
import com.veltanix.manager.ui_components.buttons.PhaseButton
import com.veltanix.manager.ui_components.tabs.PhasePillTabRow

import kotlin.math.roundToLong

@Composable
fun MonitoringConfigurationScreen(
    state: MonitoringState,
    callbacks: MonitoringConfigurationCallbacks,
) {
    // The interval is kept as text so partial input survives recomposition and configuration
    // changes; the holder objects themselves are handed to RecordingPane, which writes into them.
    val intervalTextState = rememberSaveable { mutableStateOf(state.slotIntervalMs.toString()) }
    var intervalText by intervalTextState
    val intervalUnitState = rememberSaveable { mutableStateOf(PollingIntervalUnit.Milliseconds) }
    var intervalUnit by intervalUnitState
    // Read only here; RecordingPane receives the holder and can set it, which stops the reset
    // effect below from overwriting the user's text.
    val intervalEditedState = rememberSaveable { mutableStateOf(false) }
    val intervalEdited by intervalEditedState
    val endDateState = rememberSaveable { mutableStateOf<String?>(null) }
    val endDate by endDateState
    val endTimeState = rememberSaveable { mutableStateOf<String?>(null) }
    val endTime by endTimeState
    var selectedTab by rememberSaveable { mutableStateOf(ConfigurationTab.Layout) }
    // For example, "1.5" with a unit whose millisMultiplier is 1000 gives 1500; "0.4" with a
    // multiplier of 1 rounds to 0 and, like non-numeric or negative text, becomes null.
    val parsedPollingIntervalMs = intervalText.toDoubleOrNull()
        ?.let { value -> (value * intervalUnit.millisMultiplier).roundToLong() }
        ?.takeIf { milliseconds -> milliseconds > 0L }

    // Reruns whenever the parsed value changes and reports it only when valid and different from
    // the state, so the state echoing the same value back does not call the callback again.
    LaunchedEffect(parsedPollingIntervalMs) {
        if (parsedPollingIntervalMs != null && parsedPollingIntervalMs != state.slotIntervalMs) {
            callbacks.onSlotIntervalChanged(parsedPollingIntervalMs)
        }
    }

    // When slotIntervalMs changes, the text is reset to raw milliseconds unless the user has
    // edited it; if the text already parses to the new value, it and its unit are left alone.
    LaunchedEffect(state.slotIntervalMs) {
        if (!intervalEdited && (parsedPollingIntervalMs == null || parsedPollingIntervalMs != state.slotIntervalMs)) {
            intervalText = state.slotIntervalMs.toString()
            intervalUnit = PollingIntervalUnit.Milliseconds
        }
    }

    // Passed unchanged to onStart when monitoring begins.
    val scheduleEnd = combineScheduleEndToEpochMillis(endDate, endTime)
    // Keyed on the series list so the id lookup is rebuilt only when that list changes.
    val seriesById = remember(state.series) { state.seriesById() }
    // distinct keeps a series plotted in several graphs from appearing twice, and ids with no
    // definition in seriesById are dropped.
    val enabledSeries = remember(state.graphs, seriesById) {
        state.enabledGraphs
            .flatMap { graph -> graph.plottedSeries }
            .distinct()
            .mapNotNull { seriesId -> seriesById[seriesId] }
    }
    // An enabled override is invalid unless its threshold parses to a number above 0.
    val hasInvalidOverride = enabledSeries.any { definition ->
        val override = state.overrides[definition.id]
        // Overrides of series outside enabledSeries, and disabled overrides, never make this true.
        override?.enabled == true && override.thresholdPercentText.toDoubleOrNull()?.let { it > 0.0 } != true
    }
    // A reason from the state wins; the local checks run only when it is null, and the interval
    // check comes first so just one message shows.
    val startBlockedReason = state.startBlockedReason
        ?: when {
            parsedPollingIntervalMs == null -> "Set a slot interval above 0 in Session"
            hasInvalidOverride -> "Give every enabled override a threshold above 0"
            else -> null
        }

    Column(modifier = Modifier.fillMaxSize()) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = "Monitoring",
                style = MaterialTheme.typography.titleLarge,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.weight(1f),
            )
            // Import is disabled while recording is in progress.
            PhaseButton(
                text = "IMPORT CSV",
                modifier = Modifier.height(34.dp),
                colors = ButtonDefaults.buttonColors(containerColor = AppColors.magenta),
                enabled = !state.isRecording,
                onClick = callbacks.onImportCsv,
            )
            Spacer(modifier = Modifier.width(8.dp))
            // While recording, the start button is replaced by one that opens the dashboard.
            if (state.isRecording) {
                PhaseButton(
                    text = "OPEN DASHBOARD",
                    modifier = Modifier.height(34.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = AppColors.green),
                    onClick = callbacks.onOpenDashboard,
                )
            } else {
                // Enabled only when startBlockedReason is null, which requires a non-null parsed
                // interval; the let still repeats that check to get a non-null Long for onStart.
                PhaseButton(
                    text = "START MONITORING",
                    modifier = Modifier.height(34.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = AppColors.green),
                    enabled = startBlockedReason == null,
                    onClick = {
                        parsedPollingIntervalMs?.let { pollingIntervalMs ->
                            callbacks.onStart(scheduleEnd, pollingIntervalMs)
                        }
                    },
                )
            }
        }

        DeviceStrip(state)

        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            StatusLine(state, modifier = Modifier.weight(1f))
            // The blocking reason is hidden during recording, when the start button is not shown.
            if (!state.isRecording && startBlockedReason != null) {
                Text(
                    text = startBlockedReason,
                    color = AppColors.grayLight,
                    fontSize = 11.sp,
                    textAlign = TextAlign.End,
                )
            }
        }

        ConfigurationBanners(state, callbacks)

        Spacer(modifier = Modifier.height(8.dp))
        // The exhaustive when means a new ConfigurationTab entry will not compile until it has a
        // label.
        PhasePillTabRow(
            tabs = ConfigurationTab.entries,
            selected = selectedTab,
            onSelected = { selectedTab = it },
            modifier = Modifier.width(320.dp),
            label = { tab ->
                when (tab) {
                    ConfigurationTab.Layout -> "Layout"
                    ConfigurationTab.Session -> "Session"
                }
            },
        )
        Spacer(modifier = Modifier.height(10.dp))

        when (selectedTab) {
            ConfigurationTab.Layout -> Row(
                modifier = Modifier.fillMaxSize(),
                verticalAlignment = Alignment.Top,
            ) {
                SectionCard(
                    title = "Graphs",
                    modifier = Modifier
                        .width(GRAPH_PANE_WIDTH)
                        .fillMaxHeight(),
                ) {
                    GraphsPane(state, callbacks)
                }
                Spacer(modifier = Modifier.width(12.dp))
                // Read once so the card title and SeriesPane use the same graph; with none
                // focused, the title is just "Series".
                val focusedGraph = state.focusedGraph
                SectionCard(
                    title = focusedGraph?.let { "Series in ${it.title}" } ?: "Series",
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxHeight(),
                ) {
                    SeriesPane(state, focusedGraph, callbacks)
                }
            }

            ConfigurationTab.Session -> Row(
                modifier = Modifier.fillMaxSize(),
                verticalAlignment = Alignment.Top,
            ) {
                Column(
                    modifier = Modifier
                        .width(RECORDING_PANE_WIDTH)
                        .fillMaxHeight(),
                ) {
                    SectionCard(title = "Recording") {
                        // Edits made in this pane flow back through the shared holders into the
                        // parsing and effects above.
                        RecordingPane(
                            intervalEdited = intervalEditedState,
                            intervalText = intervalTextState,
                            intervalUnit = intervalUnitState,
                            endDate = endDateState,
                            endTime = endTimeState,
                        )
                    }
                }
                Spacer(modifier = Modifier.width(12.dp))
                SectionCard(
                    title = "Polling override",
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxHeight(),
                ) {
                    // hasInvalidOverride is the same value that blocks starting, so the pane and
                    // the start button agree.
                    PollingOverridePane(enabledSeries, state, hasInvalidOverride, callbacks)
                }
            }
        }
    }
}

/**
 * Fixed widths for the left panes; the right pane in each tab takes the remaining width through
 * weight(1f).
 */
private val GRAPH_PANE_WIDTH = 240.dp
private val RECORDING_PANE_WIDTH = 380.dp
