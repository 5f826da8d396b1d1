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
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.transformLatest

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

/*
 * Turns the stream of selected entries into a stream of firmware for that entry, switching source
 * flows when the selection changes. transformLatest cancels the previous inner flow,
 * distinctUntilChanged drops repeats, and debounce holds each value until nothing newer arrives.
 * Because repeats are removed first, an equal value never restarts the debounce timer.
 */

/**
 * A value reaches collectors only after one second with no newer distinct value; a change at half
 * a second restarts the wait.
 */
private val FIRMWARE_SETTLE_DELAY = 1.seconds

/**
 * Emits the firmware of the currently selected unit, but only once the value has stayed
 * unchanged for [FIRMWARE_SETTLE_DELAY].
 *
 * Firmware is taken from the contributor whose family matches the selected entry's product
 * type, and is only reported when its unit serial matches the selected entry's serial;
 * otherwise `null` is emitted. A new selection drops the previous entry's firmware flow.
 */
fun settledSelectedUnitFirmware(
    phaseSelectionService: PhaseSelectionService,
    contributors: List<AnalyticsInventoryContributor>,
): Flow<SelectedUnitFirmware?> = phaseSelectionService.selectedEntry
    .transformLatest { entry ->
        emitAll(
            if (entry == null) {
                flowOf(null)
            } else {
                // The first contributor with a matching family wins, and no match yields a single
                // null. A serial mismatch also maps to null, so firmware from another unit is
                // never attributed to the selected entry.
                contributors
                    .firstOrNull { it.family == entry.productType }
                    ?.unitFirmware()
                    ?.map { firmware ->
                        firmware?.takeIf { it.unitSerial == entry.serialNumber }
                            ?.let { SelectedUnitFirmware(entry.productType, it) }
                    }
                    ?: flowOf(null)
            },
        )
    }
    .distinctUntilChanged()
    .debounce(FIRMWARE_SETTLE_DELAY)
