/*
 * Holds the monitoring screen's state and turns each MonitoringAction into a new MonitoringState
 * in reduce, starting from a state that holds only the catalog. A per-scope command middleware and
 * an enhancer, both given the monitoring and prefs services, are attached at construction. Prefs
 * snapshots arrive as PrefsChanged and are projected into the series, graph and interval fields.
 * Per-series overrides exist only in this state.
 */
package com.veltanix.manager.features.phase_monitoring.redux

import com.veltanix.manager.features.phase_monitoring.MonitoringSeriesReader
import com.veltanix.manager.features.phase_monitoring.MonitoringService
import com.veltanix.manager.features.phase_monitoring.catalog.MonitoringCatalog
import com.veltanix.manager.features.phase_monitoring.model.MonitoringWorkspace
import com.veltanix.manager.features.phase_monitoring.model.view
import com.veltanix.manager.features.phase_monitoring.prefs.MonitoringPrefsService
import com.veltanix.manager.features.phase_monitoring.prefs.MonitoringPrefsState
import com.veltanix.manager.utils.Effect
import com.veltanix.manager.utils.ReduxViewModel
import kotlinx.collections.immutable.toImmutableList
import kotlinx.collections.immutable.toImmutableMap
import kotlinx.coroutines.flow.StateFlow

class MonitoringViewModel(
    private val monitoringService: MonitoringService,
    prefsService: MonitoringPrefsService,
    catalog: MonitoringCatalog,
) : ReduxViewModel<MonitoringState, MonitoringAction, Effect>(
    initialState = MonitoringState(catalog = catalog),
    middlewares = { scope ->
        listOf(MonitoringCommandMiddleware(monitoringService, prefsService, scope))
    },
    enhancers = listOf(MonitoringServiceEnhancer(monitoringService, prefsService)),
) {
    // Read from the service on every access rather than stored in state.
    val reader: MonitoringSeriesReader get() = monitoringService.reader

    val dataVersion: StateFlow<Long> get() = monitoringService.dataVersion

    // Each branch copies currentState and changes only the fields it names, so all other fields
    // carry over unchanged.
    override fun reduce(action: MonitoringAction): MonitoringState = when (action) {
        is MonitoringAction.PrefsChanged -> withPrefs(action.prefs)
        is MonitoringAction.SessionChanged -> currentState.copy(session = action.session)
        is MonitoringAction.DevicesChanged -> currentState.copy(devices = action.devices)
        is MonitoringAction.PreviewChanged -> currentState.copy(preview = action.preview)
        is MonitoringAction.NavigateTo -> currentState.copy(subscreen = action.subscreen)
        is MonitoringAction.FocusGraph -> currentState.copy(focusedGraphId = action.graphId)
        is MonitoringAction.AddGraph -> currentState.copy(focusedGraphId = action.graphId)
        is MonitoringAction.OpenWizard -> currentState.copy(wizard = WizardRequest(action.editing))
        // Closing and saving the wizard both just clear the request; SaveSeries changes nothing
        // else here.
        MonitoringAction.CloseWizard -> currentState.copy(wizard = null)
        is MonitoringAction.SaveSeries -> currentState.copy(wizard = null)
        is MonitoringAction.SetOverrideEnabled -> withOverride(action.seriesId) { it.copy(enabled = action.enabled) }
        is MonitoringAction.SetOverrideThreshold -> withOverride(action.seriesId) {
            it.copy(thresholdPercentText = action.thresholdPercentText)
        }
        is MonitoringAction.ShowMessage -> currentState.copy(message = action.message)
        is MonitoringAction.Start -> currentState.copy(
            subscreen = MonitoringSubscreen.Dashboard,
            imported = null,
            message = null,
        )
        is MonitoringAction.Imported -> currentState.copy(
            imported = ImportedView.of(action.title, action.series),
            subscreen = MonitoringSubscreen.Dashboard,
            message = "Imported ${action.series.size} series",
        )
        // These actions return currentState untouched, so any effect they have comes from outside
        // the reducer. Listing them keeps the when exhaustive without an else branch.
        MonitoringAction.Stop,
        is MonitoringAction.SetSlotInterval,
        is MonitoringAction.SetGraphEnabled,
        is MonitoringAction.RenameGraph,
        is MonitoringAction.DeleteGraph,
        is MonitoringAction.SetPlacement,
        is MonitoringAction.DeleteSeries,
        MonitoringAction.DeleteUnreadableSeries,
        is MonitoringAction.PreviewSeries,
        is MonitoringAction.ImportCsv,
        is MonitoringAction.ExportCsv,
        -> currentState
    }

    private fun withPrefs(prefs: MonitoringPrefsState): MonitoringState {
        val workspace: MonitoringWorkspace
        val status: PrefsStatus
        when (prefs) {
            // Loading returns early and changes only status, so the series, graphs and interval
            // already shown stay in place while prefs reload.
            MonitoringPrefsState.Loading -> return currentState.copy(prefs = PrefsStatus.Loading)
            MonitoringPrefsState.SignedOut -> {
                // Signed out projects an empty default workspace, so no earlier series or graphs
                // remain on screen.
                workspace = MonitoringWorkspace()
                status = PrefsStatus.SignedOut
            }
            is MonitoringPrefsState.Ready -> {
                workspace = prefs.workspace
                status = PrefsStatus.Editable
            }
            is MonitoringPrefsState.ReadOnly -> {
                workspace = prefs.workspace
                status = PrefsStatus.ReadOnly(prefs.reason)
            }
        }
        // In this reducer, the graph and series lists are set only here, from the workspace and
        // the catalog's retired graph ids.
        val view = workspace.view(currentState.catalog.retiredGraphIds)
        return currentState.copy(
            prefs = status,
            series = view.customSeries.toImmutableList(),
            unreadableSeries = view.unreadableSeries.toImmutableList(),
            graphs = view.graphs.toImmutableList(),
            slotIntervalMs = view.slotIntervalMs,
        )
    }

    private fun withOverride(seriesId: String, update: (OverrideConfig) -> OverrideConfig): MonitoringState {
        // A series with no entry starts from OverrideConfig(), which is disabled with text "10".
        // For example, SetOverrideThreshold("a", "25") on an empty map stores enabled=false with
        // text "25".
        val current = currentState.overrides[seriesId] ?: OverrideConfig()
        // Map plus replaces any existing entry for the id, so each series keeps at most one
        // override.
        return currentState.copy(overrides = (currentState.overrides + (seriesId to update(current))).toImmutableMap())
    }
}
