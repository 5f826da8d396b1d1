/*
 * Maintains the serial-keyed snapshot map and runs initial snapshot reads when a device is plugged
 * in. Merging an update into the map lets a complete snapshot overwrite an existing entry, while a
 * partial one only fills a missing key. A selection entry qualifies for an initial read only if
 * its family is in the given set, it is not the selected device, and it is not already in the map.
 * Each read step is wrapped so that a failure, a thrown exception or the timeout becomes null
 * instead of propagating.
 */
package com.veltanix.manager.features.phase_snapshot

import com.veltanix.manager.features.phase_selection.PhaseSelectionService
import com.veltanix.manager.product.ProductFamily
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.withTimeoutOrNull

/** Returns this map with [update] applied: a complete update always lands, while a partial one
 *  only adds a device that is not yet in the map. */
internal fun Map<String, DeviceSnapshot>.applying(update: SnapshotUpdate): Map<String, DeviceSnapshot> =
    if (update.isComplete || !containsKey(update.snapshot.serialNumber)) {
        // Map plus pair builds a new map, and the receiver is left unchanged.
        this + (update.snapshot.serialNumber to update.snapshot)
    } else {
        // For example, with serial A already stored, a partial update for A reaches this branch
        // and returns the map as is, while a complete update for A replaces its value.
        this
    }

/** The per-step timeout for a plug-in snapshot read. */
private val PLUG_IN_READ_STEP_TIMEOUT = 3.toDuration(DurationUnit.SECONDS)

/** True when this device needs its initial snapshot read on plug-in: its family is one of
 *  [snapshotFamilies], it is not the selected device, and it is not already present in the map. */
internal fun PhaseSelectionService.Entry.needsPlugInSnapshot(
    snapshotFamilies: Set<ProductFamily>,
    selectedSerialNumber: String?,
    snapshotSerialNumbers: Set<String>,
): Boolean =
    productType in snapshotFamilies
        && serialNumber != selectedSerialNumber
        && serialNumber !in snapshotSerialNumbers

/** Runs one initial-snapshot step, mapping anything that isn't a success — failure, exception, or
 *  the per-step [timeout] — to `null`. */
internal suspend fun <T> readPlugInStep(
    timeout: Duration = PLUG_IN_READ_STEP_TIMEOUT,
    block: suspend () -> Result<T>,
): T? = withTimeoutOrNull(timeout) {
    // getOrNull on the Result turns a failed Result into null, and runCatching does the same for
    // an exception thrown by block, so every non-success path ends as null.
    runCatching { block().getOrNull() }.getOrNull()
}
