/*
 * Holds the monitoring feature's state as one immutable value and derives from it what the screens
 * ask: whether recording can start, which devices are missing, what the dashboard draws, and the
 * request that starts a session. Every derived property is recomputed on each read from graphs,
 * series, devices and catalog, and nothing is cached. seriesToRecord(graphs, series) is the shared
 * plan behind missingDevices, startBlockedReason and startRequest, so all three agree on which
 * series count. missingDevicesNote is shown only when startBlockedReason is null. The dashboard
 * getters go through showsImport, so an imported view gives way to the user's own graphs whenever
 * a session is recording.
 */
package com.veltanix.manager.features.phase_monitoring.redux

import com.veltanix.manager.features.phase_monitoring.MonitoringDevice
import com.veltanix.manager.features.phase_monitoring.MonitoringSessionState
import com.veltanix.manager.features.phase_monitoring.MonitoringStartRequest
import com.veltanix.manager.features.phase_monitoring.SeriesPreview
import com.veltanix.manager.features.phase_monitoring.catalog.MonitoringCatalog
import com.veltanix.manager.features.phase_monitoring.engine.targetOf
import com.veltanix.manager.features.phase_monitoring.model.GraphDefinition
import com.veltanix.manager.features.phase_monitoring.model.MonitoringSourceInfo
import com.veltanix.manager.features.phase_monitoring.model.SeriesDefinition
import com.veltanix.manager.features.phase_monitoring.model.seriesToRecord
import com.veltanix.manager.features.phase_monitoring.titleIn
import com.veltanix.manager.utils.State
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.ImmutableMap
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.persistentMapOf
import kotlinx.collections.immutable.toImmutableList

/**
 * The whole monitoring feature as one typed value: the subscreen, the recording session, the
 * connected devices, the graph and series layout and the transient notices around them.
 *
 * The graph whose settings the configuration panel edits is [focusedGraphId]; the dashboard renders
 * [enabledGraphs] in order.
 */
data class MonitoringState(
    val subscreen: MonitoringSubscreen = MonitoringSubscreen.Configuration,
    val session: MonitoringSessionState = MonitoringSessionState.Idle,

    /** The connected device list. */
    val devices: ImmutableList<MonitoringDevice> = persistentListOf(),

    /** Whether the saved layout has loaded, and whether it is safe to write back yet. */
    val prefs: PrefsStatus = PrefsStatus.Loading,

    /** What can be chosen as a series source. */
    val catalog: MonitoringCatalog = MonitoringCatalog.EMPTY,

    /** The sources of [catalog]. */
    val sources: ImmutableList<MonitoringSourceInfo> = catalog.sources().toImmutableList(),

    /** Every series defined. */
    val series: ImmutableList<SeriesDefinition> = persistentListOf(),

    /** Ids of saved series that cannot be read. */
    val unreadableSeries: ImmutableList<String> = persistentListOf(),

    /** The ordered charts on the dashboard. */
    val graphs: ImmutableList<GraphDefinition> = persistentListOf(),

    /** The graph the configuration panel is editing, or null before any graph exists. */
    private val focusedGraphId: String? = null,

    /** Slot interval - a recording-wide setting shared by every graph. */
    val slotIntervalMs: Long = 10L,

    /**
     * Per-series threshold configuration, keyed by the series it tunes. Only enabled entries with a
     * positive threshold reach the start request. See [OverrideConfig].
     */
    val overrides: ImmutableMap<String, OverrideConfig> = persistentMapOf(),

    /** The open wizard request, or null. */
    val wizard: WizardRequest? = null,

    /** The series preview. */
    val preview: SeriesPreview = SeriesPreview.Idle,

    /** A one-line notice for the panel. */
    val message: String? = null,

    /**
     * An imported view drawn on the dashboard in place of the user's enabled graphs while not
     * recording, or null.
     */
    val imported: ImportedView? = null,
) : State {
    /** Whether a recording session is running. */
    val isRecording: Boolean get() = session is MonitoringSessionState.Recording

    /** The reason the session failed, or null. */
    val failure: String? get() = (session as? MonitoringSessionState.Failed)?.reason

    /** Whether the loaded layout may be edited. */
    val isEditable: Boolean get() = prefs == PrefsStatus.Editable

    /** Enabled graphs, in draw order - what the dashboard iterates. */
    val enabledGraphs: List<GraphDefinition> get() = graphs.filter { it.enabled }

    /** The graph the configuration panel acts on: the focused one, else the first. */
    val focusedGraph: GraphDefinition? get() = graphs.find { it.id == focusedGraphId } ?: graphs.firstOrNull()

    /** Series keyed by id. */
    fun seriesById(): Map<String, SeriesDefinition> = series.associateBy { it.id }

    /** Whether a connected device is a target for [definition]. */
    fun isConnected(definition: SeriesDefinition): Boolean = devices.targetOf(definition, catalog) != null

    /**
     * Labels of the devices that series to record are bound to but that are not connected, without
     * duplicates.
     */
    val missingDevices: List<String>
        get() = seriesToRecord(graphs, series).filter { !isConnected(it) }.mapNotNull { definition ->
            val family = catalog.familyOf(definition.sourceId) ?: return@mapNotNull null
            // Series whose source has no family in the catalog were already dropped, so each label
            // here comes from a known family; a series with no bound device is labelled by its
            // family alone.
            val device = definition.device
            // The bound device's title within its family is preferred, with the family label as
            // fallback. For example, two unbound series of the same family both yield that
            // family's label, and distinct then keeps just one.
            if (device != null) device.titleIn(family) else family.label
        }.distinct()

    /**
     * Why recording would not start right now, or null when it will. Ordered so the most
     * fundamental blocker is the one named.
     */
    val startBlockedReason: String?
        get() = when {
            // Checked first because graphs default to empty while the layout loads, so the next
            // check would otherwise wrongly tell the user to add a graph.
            prefs == PrefsStatus.Loading -> "Loading your layout..."

            // No graph exists at all, which a loaded but empty layout reaches here.
            graphs.isEmpty() -> "Add a graph to start"

            // Graphs exist, but every one of them is disabled.
            enabledGraphs.isEmpty() -> "Enable a graph to start"

            // The plan is empty even though a graph is enabled, so there is nothing to record.
            seriesToRecord(graphs, series).isEmpty() -> "Place a series in an enabled graph to start"

            // Blocks only when no planned series has a connected target. If even one is connected,
            // recording may start, and missingDevicesNote names the rest. The plan is rebuilt
            // here, once per check.
            seriesToRecord(graphs, series).none { isConnected(it) } -> "Connect a device your series come from"

            else -> null
        }

    /**
     * A note that some series will be skipped because their device is not connected. Null when
     * nothing is missing or recording cannot start.
     */
    val missingDevicesNote: String?
        get() = missingDevices.takeIf { it.isNotEmpty() && startBlockedReason == null }
            ?.let { "Series of ${it.joinToString(" and ")} will not record: not connected" }

    /** Whether the imported graph should be presented, as opposed to the user's own dashboard. */
    val showsImport: Boolean get() = imported != null && !isRecording

    /** What the dashboard draws: the imported graph while shown, else the user's enabled graphs. */
    val dashboardGraphs: List<GraphDefinition> get() = imported?.takeIf { showsImport }?.let { listOf(it.graph) } ?: enabledGraphs

    /**
     * Lookup for the graphs the dashboard draws: the imported series while the import is shown,
     * else the user's series.
     */
    fun dashboardSeriesById(): Map<String, SeriesDefinition> = imported?.takeIf { showsImport }?.series?.associateBy { it.id } ?: seriesById()

    /**
     * Builds the start request from the series to record, the slot interval and the enabled
     * positive threshold overrides of those series.
     */
    fun startRequest(scheduleEndEpochMs: Long?): MonitoringStartRequest {
        // Built once and used both as the recorded series and as the filter for overrides, so an
        // override can never name a series outside the request.
        val plan = seriesToRecord(graphs, series)
        // Held as a set so the membership test below is a direct lookup.
        val included = plan.map { it.id }.toSet()
        // This local shadows the field. An entry survives only if it is enabled, its series is in
        // the plan and its text parses to a value above zero. For example, "5" becomes 5.0, while
        // "0", "-2", "abc" and an empty text are all dropped. An enabled override for a series
        // that is not planned is dropped too.
        val overrides = overrides
            .filter { (seriesId, config) -> config.enabled && seriesId in included }
            .mapNotNull { (seriesId, config) -> config.thresholdPercentText.toDoubleOrNull()?.takeIf { it > 0.0 }?.let { seriesId to it } }
            .toMap()
        // The arguments are positional, so their order must match the constructor. A null
        // scheduleEndEpochMs is passed through unchanged.
        return MonitoringStartRequest(
            plan,
            slotIntervalMs,
            overrides,
            scheduleEndEpochMs,
        )
    }
}
