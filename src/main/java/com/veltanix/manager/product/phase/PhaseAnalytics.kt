/*
 * The family's analytics: its receivers and their remotes for the device inventory, the selected
 * unit's firmware, and the remotes' battery, radio and diagnostics readings, all from the
 * receivers' live readings.
 */
package com.veltanix.manager.product.phase

import com.veltanix.manager.features.analytics.AnalyticsInventoryContributor
import com.veltanix.manager.features.analytics.ConnectionType
import com.veltanix.manager.features.analytics.DetectedRemote
import com.veltanix.manager.features.analytics.DeviceType
import com.veltanix.manager.features.analytics.DiagnosablePart
import com.veltanix.manager.features.analytics.PartFirmware
import com.veltanix.manager.features.analytics.RadioLink
import com.veltanix.manager.features.analytics.RemoteBatteryReading
import com.veltanix.manager.features.analytics.RemoteDiagnostics
import com.veltanix.manager.features.analytics.RemoteHealthSource
import com.veltanix.manager.features.analytics.RemoteRadioReading
import com.veltanix.manager.features.analytics.UnitFirmware
import com.veltanix.manager.features.phase_selection.PhaseSelectionService
import com.veltanix.manager.product.ProductFamily
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map

/**
 * Docked remotes count as DOCKED and all others as RADIO. Firmware and battery readings use this
 * value.
 */
private val PhaseRemote.connectionType get() = if (isDocked) ConnectionType.DOCKED else ConnectionType.RADIO

/**
 * Inventory for the analytics feature. Each member looks up a receiver's snapshot by serial number
 * in receivers.snapshots, using either the currently selected entry or a given one.
 */
class PhaseAnalyticsInventory(
    private val phaseSelectionService: PhaseSelectionService,
    private val receivers: PhaseReceivers,
) : AnalyticsInventoryContributor {
    override val family: ProductFamily get() = PhaseFamily

    /**
     * Exposing the snapshot flow lets the analytics side keep receiver readings flowing while it
     * collects.
     */
    override val keepAlive: Flow<*> get() = receivers.snapshots

    /**
     * Only the selected receiver's remotes that have a radio link are listed, always as RADIO.
     * With no selection or no snapshot the list is empty.
     */
    override fun polledRemotes(): List<DetectedRemote> =
        remotesOf(phaseSelectionService.selectedEntry.value?.serialNumber).filter { it.hasRadioLink }
            .map { DetectedRemote(it.serial, ConnectionType.RADIO) }

    override fun dockedRemotes(entry: PhaseSelectionService.Entry): List<DetectedRemote> =
        remotesOf(entry.serialNumber).filter { it.isDocked }.map { DetectedRemote(it.serial, ConnectionType.DOCKED) }

    /**
     * Recomputes whenever the selection or the snapshots change, and emits null when nothing is
     * selected or the selected serial has no snapshot. The receiver's own part appears only when
     * its firmware version is known, and only present remotes are added. For example, a receiver
     * with no firmware version and two present remotes gives two parts.
     */
    override fun unitFirmware(): Flow<UnitFirmware?> =
        combine(phaseSelectionService.selectedEntry, receivers.snapshots) { entry, snapshots ->
            entry?.let { snapshots[it.serialNumber] }?.let { snapshot ->
                UnitFirmware(
                    unitSerial = snapshot.serialNumber,
                    parts = listOfNotNull(
                        snapshot.firmwareVersion?.let { PartFirmware(snapshot.serialNumber, DeviceType.RECEIVER, ConnectionType.USB, it) },
                    ) + snapshot.remotes.filter { it.isPresent }.map {
                        // Each remote's connection type follows its docked state, through the
                        // extension at the top of the file.
                        PartFirmware(it.serial, DeviceType.REMOTE, it.connectionType, it.firmwareVersion)
                    },
                )
            }
        }

    /**
     * A null serial or a serial with no snapshot yields an empty list instead of null.
     */
    private fun remotesOf(serialNumber: String?): List<PhaseRemote> =
        serialNumber?.let { receivers.snapshots.value[it] }?.remotes.orEmpty()
}

/**
 * Health readings cover the present remotes of every receiver, not only the selected one.
 */
class PhaseRemoteHealth(private val receivers: PhaseReceivers) : RemoteHealthSource {
    override val family: ProductFamily get() = PhaseFamily

    /**
     * Flattens all snapshots into pairs of receiver serial and present remote; each reading flow
     * below maps this list.
     */
    private val remotes: Flow<List<Pair<String, PhaseRemote>>> =
        receivers.snapshots.map { snapshots ->
            snapshots.values.flatMap { snapshot -> snapshot.remotes.filter { it.isPresent }.map { snapshot.serialNumber to it } }
        }

    override fun batteryReadings(): Flow<List<RemoteBatteryReading>> = remotes.map { list ->
        list.map { (unit, it) -> RemoteBatteryReading(it.serial, unit, it.connectionType, it.batteryPercent, it.isCharging, it.firmwareVersion) }
    }

    /**
     * RadioLink is null for remotes without a radio link. The takeIf ignores its argument and
     * tests the remote itself.
     */
    override fun radioReadings(): Flow<List<RemoteRadioReading>> = remotes.map { list ->
        list.map { (unit, it) ->
            RemoteRadioReading(it.serial, unit, it.isDocked, RadioLink(it.rssiMagnitude, it.performance).takeIf { _ -> it.hasRadioLink }, it.firmwareVersion)
        }
    }

    /**
     * Each present remote becomes one diagnosable part keyed by its serial and its receiver's
     * serial.
     */
    override fun diagnosableParts(): Flow<List<DiagnosablePart>> = remotes.map { list ->
        list.map { (unit, it) -> DiagnosablePart(it.serial, unit) }
    }

    /** Reads the remote's register afresh and reports it as one event. */
    override suspend fun readDiagnostics(part: DiagnosablePart): List<RemoteDiagnostics> {
        // Returns an empty list when no receiver is known for the unit serial.
        val receiver = receivers.receiverFor(part.unitSerial) ?: return emptyList()
        // Reads the receiver again instead of using the cached snapshot, and returns an empty list
        // if the remote is no longer in that fresh reading.
        val remote = receivers.read(receiver).remotes.firstOrNull { it.serial == part.serial } ?: return emptyList()
        // Every property value is a string, with numbers and booleans turned into text through
        // toString.
        return listOf(
            RemoteDiagnostics(
                eventName = "remote_diagnostics",
                properties = mapOf(
                    "serial_number" to remote.serial,
                    "unit_serial_number" to part.unitSerial,
                    "battery_percent" to remote.batteryPercent.toString(),
                    "charging" to remote.isCharging.toString(),
                    "docked" to remote.isDocked.toString(),
                    "rssi_magnitude" to remote.rssiMagnitude.toString(),
                    "performance" to remote.performance.toString(),
                    "firmware_version" to remote.firmwareVersion,
                ),
            ),
        )
    }
}
