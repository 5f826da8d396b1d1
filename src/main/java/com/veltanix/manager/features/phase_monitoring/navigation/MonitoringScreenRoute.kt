/*
 * Connects the monitoring view model to its Compose screens by collecting its state and turning
 * every user callback into a MonitoringAction sent through one shared dispatch lambda. The
 * subscreen field in state selects either the configuration screen or the dashboard. A single-file
 * CSV picker feeds ImportCsv actions. Callbacks that need data read model.state.value when they
 * run, not the state captured at composition, so lambdas remembered only once per dispatch still
 * act on the latest snapshot. The series wizard dialog is drawn after the column whenever state
 * holds a wizard.
 */
package com.veltanix.manager.features.phase_monitoring.navigation

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.veltanix.manager.features.phase_monitoring.redux.MonitoringAction
import com.veltanix.manager.features.phase_monitoring.redux.MonitoringSubscreen
import com.veltanix.manager.features.phase_monitoring.redux.MonitoringViewModel
import com.veltanix.manager.features.phase_monitoring.ui.GraphCommands
import com.veltanix.manager.features.phase_monitoring.ui.MonitoringConfigurationCallbacks
import com.veltanix.manager.features.phase_monitoring.ui.MonitoringConfigurationScreen
import com.veltanix.manager.features.phase_monitoring.ui.MonitoringScreen
import com.veltanix.manager.features.phase_monitoring.ui.SeriesWizardDialog
import com.veltanix.manager.utils.FileLocations
import io.github.vinceglb.filekit.PlatformFile
import io.github.vinceglb.filekit.dialogs.FileKitMode
import io.github.vinceglb.filekit.dialogs.FileKitType
import io.github.vinceglb.filekit.dialogs.compose.rememberFilePickerLauncher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.compose.viewmodel.koinViewModel
import java.util.UUID

@Composable
fun MonitoringScreenRoute() {
    val model = koinViewModel<MonitoringViewModel>()
    val state by model.state.collectAsStateWithLifecycle()
    // Keyed on model, this lambda keeps one identity across recompositions. The callbacks,
    // commands and dialog handlers below are keyed on dispatch, so they are rebuilt only when the
    // view model itself changes.
    val dispatch = remember(model) { { action: MonitoringAction -> model.dispatch(action) } }

    // The CSV picker starts in the monitoring folder, resolved off the main thread.
    val fileKitDirectory by produceState<PlatformFile?>(null) {
        // The produced value starts as null until this completes, so a picker launched earlier
        // opens without a starting directory.
        value = withContext(Dispatchers.IO) {
            PlatformFile(FileLocations.phaseMonitoringFolder().toAbsolutePath().toString())
        }
    }
    // A null result dispatches nothing; otherwise the chosen file's absolute path is passed to
    // ImportCsv. Both the configuration screen and the dashboard launch this same picker.
    val importLauncher = rememberFilePickerLauncher(
        type = FileKitType.File(listOf("csv")),
        mode = FileKitMode.Single,
        title = "Select Monitoring CSV",
        directory = fileKitDirectory,
        onResult = { file: PlatformFile? ->
            if (file != null) dispatch(MonitoringAction.ImportCsv(file.file.absolutePath))
        }
    )

    // onStart takes the request from the live state for the given interval, then replaces its
    // slotInterval with the value passed from the screen.
    val callbacks = remember(dispatch) {
        MonitoringConfigurationCallbacks(
            onStart = { interval, slotInterval ->
                val request = model.state.value.startRequest(interval)
                    .copy(slotIntervalMs = slotInterval)
                dispatch(MonitoringAction.Start(request))
            },
            onOpenDashboard = { dispatch(MonitoringAction.NavigateTo(MonitoringSubscreen.Dashboard)) },
            onImportCsv = { importLauncher.launch() },
            onSlotIntervalChanged = { intervalMs -> dispatch(MonitoringAction.SetSlotInterval(intervalMs)) },
            onGraphEnabledChanged = { graphId, enabled ->
                dispatch(MonitoringAction.SetGraphEnabled(graphId, enabled))
            },
            onFocusGraph = { graphId -> dispatch(MonitoringAction.FocusGraph(graphId)) },
            onRenameGraph = { graphId, title ->
                dispatch(MonitoringAction.RenameGraph(graphId, title))
            },
            onDeleteGraph = { graphId -> dispatch(MonitoringAction.DeleteGraph(graphId)) },
            onAddGraph = {
                dispatch(
                    MonitoringAction.AddGraph(
                        graphId = "user.graph.${UUID.randomUUID()}",
                        title = "New graph",
                    )
                )
            },
            onPlacementChanged = { graphId, seriesId, placement ->
                dispatch(MonitoringAction.SetPlacement(graphId, seriesId, placement))
            },
            onNewSeries = { dispatch(MonitoringAction.OpenWizard(null)) },
            onEditSeries = { definition ->
                dispatch(MonitoringAction.OpenWizard(definition))
            },
            onDeleteSeries = { seriesId ->
                dispatch(MonitoringAction.DeleteSeries(seriesId))
            },
            onDeleteUnreadableSeries = { dispatch(MonitoringAction.DeleteUnreadableSeries) },
            onOverrideEnabledChanged = { ruleId, enabled ->
                dispatch(MonitoringAction.SetOverrideEnabled(ruleId, enabled))
            },
            onOverrideThresholdChanged = { ruleId, text ->
                dispatch(MonitoringAction.SetOverrideThreshold(ruleId, text))
            },
        )
    }

    // Export walks every dashboard graph's series ids in order and removes duplicates, keeping the
    // first occurrence. It then drops ids that dashboardSeriesById has no entry for. For example,
    // graphs [a, b] and [b, c] give a, b, c; if c has no entry, only a and b are exported.
    val dashboardCommands = remember(dispatch) {
        // AddGraph on the configuration side gets a fresh random UUID id, so repeated taps never
        // reuse an id.
        GraphCommands(
            onBack = {
                dispatch(MonitoringAction.NavigateTo(MonitoringSubscreen.Configuration))
            },
            onStartStop = {
                val snapshot = model.state.value
                when {
                    // Recording takes precedence: while recording, the toggle always stops.
                    snapshot.isRecording -> dispatch(MonitoringAction.Stop)
                    // A start happens only when no block reason is set, and it passes a null
                    // interval, unlike onStart. When a block reason is set, the tap does nothing.
                    snapshot.startBlockedReason == null ->
                        dispatch(MonitoringAction.Start(snapshot.startRequest(null)))

                    else -> Unit
                }
            },
            onImport = { importLauncher.launch() },
            onExport = {
                val snapshot = model.state.value
                val byId = snapshot.dashboardSeriesById()
                val ids = snapshot.dashboardGraphs
                    .flatMap { it.allSeries }
                    .distinct()
                dispatch(MonitoringAction.ExportCsv(ids.mapNotNull(byId::get)))
            },
        )
    }

    Column(
        Modifier
            .fillMaxSize()
            .padding(horizontal = 16.dp, vertical = 12.dp)
    ) {
        // The when covers both subscreens, and only the selected screen is composed inside the
        // padded column.
        when (state.subscreen) {
            MonitoringSubscreen.Configuration ->
                MonitoringConfigurationScreen(state = state, callbacks = callbacks)

            // The dashboard takes reader and dataVersion straight from the model rather than from
            // the collected state.
            MonitoringSubscreen.Dashboard ->
                MonitoringScreen(
                    state = state,
                    reader = model.reader,
                    dataVersion = model.dataVersion,
                    commands = dashboardCommands,
                )
        }
    }

    val wizard = state.wizard
    if (wizard != null) {
        // The set of ids is rebuilt only when state.series changes, not on every recomposition
        // while the dialog is open.
        val existingSeriesIds = remember(state.series) {
            state.series.map { it.id }.toSet()
        }
        // Passing a null editingDefinition (from OpenWizard(null)) creates a new series; a
        // definition edits that series. Save, preview and dismiss all go back through dispatch.
        SeriesWizardDialog(
            sources = state.sources,
            devices = state.devices,
            graphs = state.graphs,
            editingDefinition = wizard.editing,
            focusedGraphId = state.focusedGraph?.id,
            existingSeriesIds = existingSeriesIds,
            previewState = state.preview,
            onPreview = remember(dispatch) {
                { definition ->
                    dispatch(MonitoringAction.PreviewSeries(definition))
                }
            },
            onSave = remember(dispatch) {
                { definition, graphId, placement ->
                    dispatch(
                        MonitoringAction.SaveSeries(
                            definition = definition,
                            graphId = graphId,
                            placement = placement,
                        )
                    )
                }
            },
            onDismiss = remember(dispatch) { { dispatch(MonitoringAction.CloseWizard) } },
        )
    }
}
