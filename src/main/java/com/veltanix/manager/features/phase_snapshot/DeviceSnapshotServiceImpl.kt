/*
 * Keeps a map of device snapshots, keyed by serial number, merged from every source's live
 * updates. Each time the list of available entries changes, an entry may get a one-off plug-in
 * read. That read waits a fixed delay, then waits until auto-selection is not paused and no source
 * is transiently disconnected. It then rechecks its conditions and runs under a mutex. Reads are
 * deduplicated per serial number.
 */
package com.veltanix.manager.features.phase_snapshot

import com.veltanix.manager.features.phase_selection.PhaseSelectionService
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal class DeviceSnapshotServiceImpl(
    private val scope: CoroutineScope,
    private val phaseSelectionService: PhaseSelectionService,
    private val sources: List<ProductSnapshotSource>,
) : DeviceSnapshotService {
    private val mutableSnapshots = MutableStateFlow<Map<String, DeviceSnapshot>>(emptyMap())
    override val snapshots: StateFlow<Map<String, DeviceSnapshot>> = mutableSnapshots.asStateFlow()
    /**
     * Computed once at construction, so sources must not change afterwards.
     */
    private val sourceFamilies = sources.map { it.family }.toSet()
    private val plugInReadMutex = Mutex()
    /**
     * Serial numbers with a read scheduled or running; add returns false for a duplicate, so later
     * list emissions skip that entry.
     */
    private val inFlightPlugInReads = java.util.concurrent.ConcurrentHashMap.newKeySet<String>()

    init {
        sources.forEach { source ->
            source.liveUpdates.onEach(::applyUpdate).launchIn(scope)
        }
        phaseSelectionService.availableEntries.onEach(AvailableEntriesCollector()).launchIn(scope)
    }

    /**
     * A null update is ignored; the trailing let makes the result Unit, and StateFlow.update
     * retries the merge if another writer races it.
     */
    internal fun applyUpdate(update: SnapshotUpdate?) = update?.let { snapshotUpdate ->
        mutableSnapshots.update { it.applying(snapshotUpdate) }
    }.let { }

    private fun schedulePlugInSnapshotIfNeeded(entry: PhaseSelectionService.Entry) {
        if (!entry.currentlyNeedsPlugInSnapshot()) return
        if (!inFlightPlugInReads.add(entry.serialNumber)) return

        scope.launch {
            try {
                delay(PLUG_IN_READ_START_DELAY)
                awaitQuietBus()
                // Checked again after waiting, since the selection, the cached keys or
                // availability may have changed during the delay.
                if (entry.currentlyNeedsPlugInSnapshot() && entry.isStillAvailable()) {
                    // Only one plug-in read at a time; conditions are checked again once the lock is held.
                    plugInReadMutex.withLock {
                        if (entry.currentlyNeedsPlugInSnapshot() && entry.isStillAvailable()) {
                            // Takes the first source whose family matches; if none matches or the
                            // read yields null, the map is left unchanged.
                            sources.firstOrNull { it.family == entry.productType }
                                ?.readOnPlugIn(entry)
                                ?.let(::applyUpdate)
                        }
                    }
                }
            } finally {
                // Runs even on cancellation or failure, so a later emission can schedule this
                // entry again.
                inFlightPlugInReads.remove(entry.serialNumber)
            }
        }
    }

    private fun PhaseSelectionService.Entry.currentlyNeedsPlugInSnapshot(): Boolean {
        // Read fresh on every call, so each check sees the current selection and cache.
        val selectedSerialNumber = phaseSelectionService.selectedEntry.value?.serialNumber
        return needsPlugInSnapshot(
            snapshotFamilies = sourceFamilies,
            selectedSerialNumber = selectedSerialNumber,
            snapshotSerialNumbers = mutableSnapshots.value.keys,
        )
    }

    private fun PhaseSelectionService.Entry.isStillAvailable(): Boolean =
        phaseSelectionService.availableEntries.value.any { it.serialNumber == serialNumber }

    private suspend fun awaitQuietBus() {
        // Sources are awaited one after another; a source that disconnects after its own check has
        // passed is not waited on again.
        phaseSelectionService.isAutoSelectionPaused.first { !it }
        sources.forEach { source ->
            source.isTransientlyDisconnected().first { !it }
        }
    }

    /**
     * Invoked once per emission of the available-entries flow.
     */
    private inner class AvailableEntriesCollector : suspend (List<PhaseSelectionService.Entry>) -> Unit {
        override suspend fun invoke(availableEntries: List<PhaseSelectionService.Entry>) {
            availableEntries.forEach { entry -> schedulePlugInSnapshotIfNeeded(entry) }
        }
    }

    private companion object {
        val PLUG_IN_READ_START_DELAY = 2.seconds
    }
}
