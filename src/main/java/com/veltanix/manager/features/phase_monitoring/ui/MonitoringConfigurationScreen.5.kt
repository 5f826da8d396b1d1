/*
 * Adapts MonitoringState and MonitoringConfigurationCallbacks into the argument lists of the
 * configuration sections: graph list, series placement, recording parameters, polling overrides
 * and the device strip. Data flows down from MonitoringState. User actions flow back either
 * through the callbacks or by writing Compose MutableState holders owned by the caller.
 */
package com.veltanix.manager.features.phase_monitoring.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import com.veltanix.manager.features.phase_monitoring.model.GraphDefinition
import com.veltanix.manager.features.phase_monitoring.redux.MonitoringState

/**
 * Writing the holder makes every composable that reads it recompose with the new tab.
 */
private fun selectTab(selectedTab: MutableState<ConfigurationTab>, tab: ConfigurationTab) {
    selectedTab.value = tab
}

private fun tabLabel(tab: ConfigurationTab): String = tab.label

@Composable
private fun ColumnScope.graphListContent(
    state: MonitoringState, callbacks: MonitoringConfigurationCallbacks,
) {
    // Modifier.weight needs ColumnScope, which is why these helpers are ColumnScope extensions;
    // the section takes the column's remaining height.
    GraphListSection(
        state.graphs,
        state.focusedGraph?.id,
        state.isEditable,
        callbacks.onGraphEnabledChanged,
        callbacks.onFocusGraph,
        callbacks.onRenameGraph,
        callbacks.onDeleteGraph,
        callbacks.onAddGraph,
        Modifier.weight(1f),
    )
}

@Composable
private fun ColumnScope.seriesPlacementContent(
    state: MonitoringState, definition: GraphDefinition?, callbacks: MonitoringConfigurationCallbacks,
) {
    SeriesPlacementSection(
        state.series,
        state.devices,
        state.catalog,
        definition,
        state.isEditable,
        { seriesId, placement ->
            // Placement changes only apply while a graph is focused
            if (definition != null) {
                callbacks.onPlacementChanged(definition.id, seriesId, placement)
            }
        },
        callbacks.onNewSeries,
        callbacks.onEditSeries,
        callbacks.onDeleteSeries,
        Modifier.weight(1f),
    )
}

@Composable
private fun ColumnScope.recordingSectionContent(
    edited: MutableState<Boolean>, thresholdText: MutableState<String>,
    pollingUnit: MutableState<PollingIntervalUnit>, intervalValue: MutableState<Long?>,
    resolutionValue: MutableState<Pair<Int, Int>>,
) {
    // Threshold and unit edits set edited, while interval and resolution changes only update their
    // own holders.
    RecordingParamSection(
        thresholdText.value,
        pollingUnit.value,
        { raw ->
            // Allow only numeric characters and a single decimal point
            if (raw.count { it == '.' } <= 1 && raw.all { it.isDigit() || it == '.' }) {
                // For example, "12.5" is accepted, while "1.2.3" or "-4" is rejected and the field
                // keeps its old text; an empty string passes because both checks hold when there
                // are no characters.
                edited.value        = true
                thresholdText.value = raw
            }
        },
        { edited.value = true; pollingUnit.value = it },
        intervalValue.value,
        resolutionValue.value,
        { intervalValue.value = it },
        { nx, ny -> resolutionValue.value = nx to ny },
    )
}

@Composable
private fun ColumnScope.pollingOverrideContent(
    widthBasedStates: List<Pair<String, Double>>, state: MonitoringState,
    supportsPollingOverride: Boolean, callbacks: MonitoringConfigurationCallbacks,
) {
    // Threshold text goes through sanitizeThresholdInput before reaching the callback, unlike the
    // recording field, which filters keystrokes itself.
    PollingOverrideSection(
        widthBasedStates,
        state.overrides,
        supportsPollingOverride,
        callbacks.onOverrideEnabledChanged,
        { seriesId, raw ->
            callbacks.onOverrideThresholdChanged(seriesId, sanitizeThresholdInput(raw))
        },
    )
}

@Composable
private fun FlowRowScope.deviceStripContent(state: MonitoringState) {
    // Looping over catalog families, not devices, keeps every family visible in catalog order,
    // even one with no devices.
    state.catalog.families.forEach { family ->
        val familyDevices = state.devices.filter { it.family == family }
        if (familyDevices.isEmpty()) {
            DeviceBadge(family = family, dimmed = true)
            DeviceStripText("${family.label}: not connected", false)
        }
        familyDevices.forEach { device ->
            DeviceBadge(family)
            // "(in use)" is shown only when a family has two or more devices; a lone default
            // device shows just its title.
            val defaultMarker = if (device.isDefault && familyDevices.size > 1) " (in use)" else ""
            DeviceStripText(device.title + defaultMarker, true)
        }
    }
}
