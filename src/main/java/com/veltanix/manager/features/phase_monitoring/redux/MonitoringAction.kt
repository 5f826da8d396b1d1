/*
 * Declares the closed set of messages the monitoring feature's store dispatches, each implementing
 * the shared Action type. Data-change actions carry new preferences, session, device or preview
 * snapshots, while the rest carry user intents such as starting a session, editing graphs and
 * series, or moving CSV data. Each action is an immutable value, so two actions with equal fields
 * compare equal.
 */
package com.veltanix.manager.features.phase_monitoring.redux

import com.veltanix.manager.features.phase_monitoring.ImportedSeries
import com.veltanix.manager.features.phase_monitoring.MonitoringDevice
import com.veltanix.manager.features.phase_monitoring.MonitoringSessionState
import com.veltanix.manager.features.phase_monitoring.MonitoringStartRequest
import com.veltanix.manager.features.phase_monitoring.SeriesPreview
import com.veltanix.manager.features.phase_monitoring.model.SeriesDefinition
import com.veltanix.manager.features.phase_monitoring.model.SeriesPlacement
import com.veltanix.manager.features.phase_monitoring.prefs.MonitoringPrefsState
import com.veltanix.manager.utils.Action
import kotlinx.collections.immutable.ImmutableList

/**
 * Being sealed, every subtype is declared here, so a when over MonitoringAction can be exhaustive
 * without an else branch, and adding a subtype makes such whens fail to compile until they handle
 * it.
 */
sealed interface MonitoringAction : Action {
    // State updates from preferences and the running session.
    data class PrefsChanged(val prefs: MonitoringPrefsState) : MonitoringAction
    data class SessionChanged(val session: MonitoringSessionState) : MonitoringAction

    // Available monitoring devices.
    data class DevicesChanged(val devices: ImmutableList<MonitoringDevice>) : MonitoringAction

    // Live preview for the add-series wizard.
    data class PreviewChanged(val preview: SeriesPreview) : MonitoringAction

    data class NavigateTo(val subscreen: MonitoringSubscreen) : MonitoringAction

    // Session lifecycle/settings.
    data class Start(val request: MonitoringStartRequest) : MonitoringAction
    /**
     * A data object has one instance and no payload, and it gets a readable toString and equality
     * like the data classes here.
     */
    data object Stop : MonitoringAction
    data class SetSlotInterval(val ms: Long) : MonitoringAction

    // Graph visibility and focus.
    data class SetGraphEnabled(val graphId: String, val enabled: Boolean) : MonitoringAction
    data class FocusGraph(val graphId: String) : MonitoringAction

    // Graph CRUD.
    data class AddGraph(val graphId: String, val title: String) : MonitoringAction
    data class RenameGraph(val graphId: String, val title: String) : MonitoringAction
    data class DeleteGraph(val graphId: String) : MonitoringAction
    data class SetPlacement(
        val graphId: String,
        val seriesId: String,
        val placement: SeriesPlacement,
    ) : MonitoringAction

    // Add / edit series.
    data class OpenWizard(val editing: SeriesDefinition?) : MonitoringAction
    data object CloseWizard : MonitoringAction
    data class SaveSeries(
        val definition: SeriesDefinition,
        val graphId: String?,
        val placement: SeriesPlacement,
    ) : MonitoringAction
    data class DeleteSeries(val seriesId: String) : MonitoringAction

    data object DeleteUnreadableSeries : MonitoringAction
    /**
     * The definition is nullable, unlike in SaveSeries, so this action can be sent without a
     * series to preview.
     */
    data class PreviewSeries(val definition: SeriesDefinition?) : MonitoringAction

    data class SetOverrideEnabled(val seriesId: String, val enabled: Boolean) : MonitoringAction
    /**
     * The threshold travels as the unparsed text the user typed, so the action itself never holds
     * an invalid or non-numeric value.
     */
    data class SetOverrideThreshold(
        val seriesId: String,
        val thresholdPercentText: String,
    ) : MonitoringAction

    // CSV import/export.
    data class ImportCsv(val path: String) : MonitoringAction
    /**
     * Unlike ImportCsv, which carries only a file path, this carries an already-built title and
     * series list.
     */
    data class Imported(val title: String, val series: List<ImportedSeries>) : MonitoringAction
    data class ExportCsv(val series: List<SeriesDefinition>) : MonitoringAction

    // Transient user-facing message.
    data class ShowMessage(val message: String?) : MonitoringAction
}
