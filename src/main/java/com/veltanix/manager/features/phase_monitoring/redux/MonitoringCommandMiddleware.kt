/*
 * Carries out monitoring actions as side effects and then passes each one on unchanged to the next
 * stage. Workspace edits go to the prefs service as transforms built from WorkspaceEdits. Start,
 * stop and preview calls go straight to the monitoring service. CSV import and export run in the
 * given coroutine scope and later emit an Imported or ShowMessage action downstream. Actions not
 * matched here just pass through.
 */
package com.veltanix.manager.features.phase_monitoring.redux

import com.veltanix.manager.features.phase_monitoring.MonitoringService
import com.veltanix.manager.features.phase_monitoring.model.MonitoringWorkspace
import com.veltanix.manager.features.phase_monitoring.model.WorkspaceEdits
import com.veltanix.manager.features.phase_monitoring.prefs.MonitoringPrefsService
import com.veltanix.manager.utils.Effect
import com.veltanix.manager.utils.Middleware
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class MonitoringCommandMiddleware(
    private val monitoringService: MonitoringService,
    private val prefsService: MonitoringPrefsService,
    private val scope: CoroutineScope,
) : Middleware<MonitoringAction, Effect> {

    /**
     * The side effect is always issued before context.next(action), so later stages see the action
     * after the edit or service call has begun. For CSV work, only the coroutine launch has
     * happened by then.
     */
    override fun onDispatched(context: Middleware.Context<MonitoringAction, Effect>, action: MonitoringAction) {
        when (action) {
            is MonitoringAction.Start -> monitoringService.start(action.request)
            MonitoringAction.Stop -> monitoringService.stop()
            is MonitoringAction.SetSlotInterval -> edit { WorkspaceEdits.setSlotInterval(it, action.ms) }
            is MonitoringAction.SetGraphEnabled ->
                edit { WorkspaceEdits.setGraphEnabled(it, action.graphId, action.enabled) }
            is MonitoringAction.AddGraph -> edit { WorkspaceEdits.addGraph(it, action.graphId, action.title) }
            is MonitoringAction.RenameGraph ->
                edit { WorkspaceEdits.renameGraph(it, action.graphId, action.title) }
            is MonitoringAction.DeleteGraph -> edit { WorkspaceEdits.deleteGraph(it, action.graphId) }
            is MonitoringAction.SetPlacement ->
                edit { WorkspaceEdits.setPlacement(it, action.graphId, action.seriesId, action.placement) }
            is MonitoringAction.SaveSeries -> {
                edit {
                    WorkspaceEdits.saveSeries(it, action.definition, action.graphId, action.placement)
                }
                // Saving ends the wizard, so the preview is cleared, the same as for CloseWizard.
                monitoringService.setPreview(null)
            }
            is MonitoringAction.DeleteSeries -> edit { WorkspaceEdits.deleteSeries(it, action.seriesId) }
            MonitoringAction.DeleteUnreadableSeries ->
                edit { WorkspaceEdits.deleteUnreadableSeries(it) }
            is MonitoringAction.PreviewSeries -> monitoringService.setPreview(action.definition)
            MonitoringAction.CloseWizard -> monitoringService.setPreview(null)
            is MonitoringAction.ImportCsv -> importCsv(context, action.path)
            is MonitoringAction.ExportCsv -> scope.launch {
                // This runs after onDispatched has returned, so the export or failure message
                // reaches the next stage after the ExportCsv action itself.
                monitoringService.exportCsv(action.series)
                    .onSuccess { path ->
                        context.next(MonitoringAction.ShowMessage("Exported to $path"))
                    }
                    .onFailure { e -> context.next(MonitoringAction.ShowMessage("Export failed: ${e.message}")) }
            }
            else -> Unit
        }
        // Every action, whether handled above or not, is forwarded here once.
        context.next(action)
    }

    /**
     * Sends each workspace change to prefsService.edit as a transform of the current workspace
     * rather than as a finished workspace.
     */
    private fun edit(transform: (MonitoringWorkspace) -> MonitoringWorkspace) {
        prefsService.edit(transform)
    }

    /**
     * Reads the CSV asynchronously and, on success, emits Imported named after the file. For
     * example, "C:\data\run.csv" has no '/', so the first cut keeps it whole and the second yields
     * "run.csv".
     */
    private fun importCsv(context: Middleware.Context<MonitoringAction, Effect>, path: String) {
        scope.launch {
            monitoringService.importCsv(path)
                .onSuccess { columns ->
                    val name = path.substringAfterLast('/').substringAfterLast('\\')
                    context.next(MonitoringAction.Imported(name, columns))
                }
                .onFailure { e -> context.next(MonitoringAction.ShowMessage("Import failed: ${e.message}")) }
        }
    }
}
