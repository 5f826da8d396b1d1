/*
 * Joins the settled selected-unit firmware flow with the flow of connected serials, runs each pair
 * through the tracker and logs whatever events it returns. combine calls the tracker each time
 * either side emits, using the latest value from the other side, so nothing is reported until both
 * sides have emitted once.
 */
package com.veltanix.manager.features.analytics

import com.veltanix.manager.features.phase_selection.PhaseSelectionService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * Logs a `phase_selection_device_firmware_detected` event when firmware is observed for a
 * device that's connected and attributed to a unit family.
 *
 * Emits over time with richer firmware data as the [AnalyticsInventoryContributor]s
 * publish, so a part is logged again when its extras gain new fields; each event carries
 * the part's fields merged so far - see [DeviceFirmwareReportTracker].
 */
class DeviceFirmwareReporter(
    private val phaseSelectionService: PhaseSelectionService,
    private val analyticsManager: AnalyticsManager,
    private val coroutineScope: CoroutineScope,
    private val contributors: List<AnalyticsInventoryContributor>,
) {

    private val tracker = DeviceFirmwareReportTracker()
    /**
     * A non-null job also marks the reporter as started.
     */
    private var job: Job? = null

    /** Starts observing and reporting. A no-op if already started. */
    fun start() {
        // job is never cleared here, so every later call returns early, even after the collection
        // has ended.
        if (job != null) return

        // distinctUntilChanged compares the HashSets by equality, so an entry list that changes
        // without changing its set of serials does not run the tracker again.
        val connectedSerials = phaseSelectionService.availableEntries
            .EntrySerialsFlow()
            .distinctUntilChanged()

        job = settledSelectedUnitFirmware(phaseSelectionService, contributors)
            .combine(connectedSerials) { selected, serials -> tracker.newEvents(selected, serials) }
            .onEach { events ->
                for (event in events) {
                    // An empty list from the tracker logs nothing; otherwise the events are logged
                    // one by one in the order returned.
                    analyticsManager.logEvent(EVENT_NAME, event)
                }
            }
            .launchIn(coroutineScope)
    }

    companion object {
        private const val EVENT_NAME = "phase_selection_device_firmware_detected"
    }
}
