/*
 * Builds the device inventory that analytics reads, from the selection service's current entries
 * plus per-family contributors. start hands snapshot to the tracker and keeps contributor flows
 * collected in the given scope. snapshot maps entries to devices, gathers remotes from matching
 * contributors and passes both to buildDeviceInventory.
 */
package com.veltanix.manager.features.analytics

import com.veltanix.manager.features.phase_selection.PhaseSelectionService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge

/**
 * Provides the device inventory snapshot for analytics.
 */
class AnalyticsDeviceInventoryProvider(
    private val phaseSelectionService: PhaseSelectionService,
    private val phaseAnalyticsTracker: PhaseAnalyticsTracker,
    private val coroutineScope: CoroutineScope,
    private val contributors: List<AnalyticsInventoryContributor>,
) {
    private var subscriptionJob: Job? = null

    fun start() {
        // Runs on every call, before the guard, so the supplier is registered even when collection
        // is already running.
        phaseAnalyticsTracker.registerInventorySupplier(::snapshot)
        if (subscriptionJob != null) return

        // Emissions are mapped to Unit and dropped, since collecting only keeps each contributor's
        // flow active; with no contributors the merged flow completes at once.
        val keepAlive = merge(*contributors.map { it.keepAlive.map { Unit } }.toTypedArray())
        subscriptionJob = keepAlive.launchIn(coroutineScope)
    }

    fun snapshot(): List<DeviceSerialRecord> {
        return try {
            val selectedEntry = phaseSelectionService.selectedEntry.value
            val availableEntries = phaseSelectionService.availableEntries.value
            // The selected entry is added only when it is missing from the available entries.
            val selectedEntryOnlyInAvailable =
                selectedEntry?.takeIf { selected -> availableEntries.none { it.isSame(selected) } }

            // Example: available [A, B] with C selected gives [A, B, C]; with B selected it stays
            // [A, B].
            val entries = availableEntries
                .plus(listOfNotNull(selectedEntryOnlyInAvailable))

            val devices = entries.map { entry ->
                entry.toInventoryDevice(contributors)
            }
            val activeUnitSerial = selectedEntry?.serialNumber
            // Only the selected unit's contributor is asked for polled remotes, so the list is
            // empty when nothing is selected or no contributor matches.
            val liveRemotes = when {
                selectedEntry == null -> emptyList()
                else -> contributors
                    .contributorFor(selectedEntry)
                    ?.polledRemotes()
                    .orEmpty()
            }

            buildDeviceInventory(
                devices = devices,
                selectedSerial = activeUnitSerial,
                selectedRemotes = liveRemotes,
                dockedRemotesByDevice = dockedRemotes(entries, contributors),
            )
        } catch (e: Throwable) {
            // Any failure, an Error included, yields an empty inventory instead of reaching the
            // caller.
            emptyList()
        }
    }

    private fun PhaseSelectionService.Entry.toInventoryDevice(
        contributors: List<AnalyticsInventoryContributor>,
    ): InventoryDevice {
        return InventoryDevice(
            serial = serialNumber,
            family = productType,
            deviceType = contributors.contributorFor(this)?.deviceType
                ?: DeviceType.RECEIVER,
        )
    }

    /**
     * Matches on productType, and the first contributor in list order wins; with no match,
     * toInventoryDevice falls back to RECEIVER.
     */
    private fun List<AnalyticsInventoryContributor>.contributorFor(
        entry: PhaseSelectionService.Entry,
    ): AnalyticsInventoryContributor? =
        firstOrNull { it.family == entry.productType }

    /**
     * Units with no docked remotes are left out, and if two entries share a serial number, toMap
     * keeps the later list.
     */
    private fun dockedRemotes(
        entries: List<PhaseSelectionService.Entry>,
        contributors: List<AnalyticsInventoryContributor>,
    ): Map<String, List<DetectedRemote>> = entries
        .mapNotNull { entry ->
            contributors
                .contributorFor(entry)
                ?.dockedRemotes(entry)
                ?.takeIf { it.isNotEmpty() }
                ?.let { remotes -> entry.serialNumber to remotes }
        }
        .toMap()

    /**
     * Both serial number and product type must match, so equal serials in different families count
     * as different units.
     */
    private fun PhaseSelectionService.Entry.isSame(
        other: PhaseSelectionService.Entry,
    ): Boolean = serialNumber == other.serialNumber &&
        productType == other.productType
}
