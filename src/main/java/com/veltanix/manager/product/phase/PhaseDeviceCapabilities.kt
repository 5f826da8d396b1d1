/*
 * The family's device capabilities: listing receivers, their live and plug-in readings, their
 * names, whether one answers, whether the family's USB is busy, and which one needs recovery.
 */
package com.veltanix.manager.product.phase

import com.veltanix.manager.features.device_recovery.StuckDeviceMonitor
import com.veltanix.manager.features.phase_device_name.DeviceNameAccess
import com.veltanix.manager.features.phase_device_readiness.DeviceReadinessProbe
import com.veltanix.manager.features.phase_monitoring.UsbBusySignal
import com.veltanix.manager.features.phase_selection.PhaseSelectionService
import com.veltanix.manager.features.phase_selection.PhaseSelectionService.Entry
import com.veltanix.manager.features.phase_snapshot.ProductSnapshotSource
import com.veltanix.manager.features.phase_snapshot.SnapshotUpdate
import com.veltanix.manager.product.ProductDeviceSource
import com.veltanix.manager.product.ProductFamily
import com.veltanix.manager.product.ProductSessionJob
import com.veltanix.sdk.product.ProductRegistry
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.transform

/**
 * Exposes PhaseReceivers as the family's product registry, and start and stop hand straight
 * through to it.
 */
class PhaseDeviceSource(private val receivers: PhaseReceivers) : ProductDeviceSource<PhaseReceiver> {
    override val family: ProductFamily get() = PhaseFamily
    override val registry: ProductRegistry<PhaseReceiver> get() = receivers

    override fun start() = receivers.start()

    override fun stop() = receivers.stop()

    /**
     * Opens a read session only to fetch the name. Any failure leaves the name empty instead of
     * failing the entry, and a missing serial becomes an empty string.
     */
    override suspend fun toEntry(product: PhaseReceiver): Entry = Entry(
        deviceName = runCatching { receivers.session(product) { it.readName() } }.getOrNull().orEmpty(),
        productName = PhaseFamily.displayName,
        serialNumber = product.lockedSerialNumber.orEmpty(),
        productType = PhaseFamily,
        underlyingProduct = product,
    )
}

class PhaseSnapshotSource(private val receivers: PhaseReceivers) : ProductSnapshotSource {
    override val family: ProductFamily get() = PhaseFamily

    /**
     * Every emission of the snapshot map re-emits the snapshot of every receiver, not only the one
     * that changed, and each is marked complete. With two receivers, one change produces two
     * updates.
     */
    override val liveUpdates: Flow<SnapshotUpdate> =
        receivers.snapshots.transform { bySerial -> bySerial.values.forEach { emit(SnapshotUpdate(it, isComplete = true)) } }

    /**
     * Returns null when the entry's product is not a receiver or when the read throws.
     */
    override suspend fun readOnPlugIn(entry: Entry): SnapshotUpdate? =
        entry.underlyingProduct.asReceiver()
            ?.let { runCatching { receivers.read(it) }.getOrNull() }
            ?.let { SnapshotUpdate(it, isComplete = true) }
}

class PhaseDeviceNameAccess(private val receivers: PhaseReceivers) : DeviceNameAccess {
    override val family: ProductFamily get() = PhaseFamily

    /**
     * Unlike toEntry, a failed session here propagates to the caller. Null comes back only for an
     * entry whose product is not a receiver.
     */
    override suspend fun read(entry: Entry): String? =
        entry.underlyingProduct.asReceiver()?.let { receiver -> receivers.session(receiver) { it.readName() } }

    override suspend fun write(entry: Entry, name: String): Result<Unit> = runCatching {
        // Inside runCatching, so an entry whose product is not a receiver comes back as a failed
        // Result and does not throw.
        val receiver = entry.underlyingProduct.asReceiver() ?: error("${entry.serialNumber} is not a connected receiver")
        // The name is written UTF-8 encoded to register index 0 in a write session.
        receivers.session(receiver, writes = true) { it.writeRegister(REQ_NAME, 0, name.encodeToByteArray()) }
    }
}

/** Asks the first connected receiver for its name; a stall is an answer too. */
class PhaseReadinessProbe(private val receivers: PhaseReceivers) : DeviceReadinessProbe {
    override val family: ProductFamily get() = PhaseFamily
    override val isExpectedToAnswer: Boolean get() = true

    override suspend fun answers(): Boolean {
        // Only the first listed receiver is asked; an empty list counts as no answer.
        val receiver = receivers.products().firstOrNull() ?: return false
        // Any exception from the session gives false, and a name read that completes gives true.
        return runCatching { receivers.session(receiver) { it.readName() } }.isSuccess
    }
}

class PhaseUsbBusySignal(private val receivers: PhaseReceivers) : UsbBusySignal {
    override val family: ProductFamily get() = PhaseFamily

    override fun isUsbBusy(): Boolean = receivers.isBusy
}

/** A receiver left in firmware-download mode needs the recovery screen, unless auto-selection is paused. */
internal class PhaseRecoveryMonitor(
    phaseSelectionService: PhaseSelectionService,
    private val receivers: PhaseReceivers,
) : StuckDeviceMonitor(phaseSelectionService) {
    override val family: ProductFamily get() = PhaseFamily

    suspend fun watch() {
        // Only the first receiver in download mode is watched. Episodes are keyed by its serial,
        // and each emission reports a need for recovery only when such a device exists and
        // auto-selection is not paused.
        receivers.inDownloadMode.map { it.firstOrNull() }
            .stuckEpisodes { it?.serialNumber().orEmpty() }
            .collect { (device, paused) -> report(device != null && !paused) }
    }
}

/** Runs the recovery watch for the whole session. */
internal class PhaseRecoveryWatch(private val monitor: PhaseRecoveryMonitor) : ProductSessionJob {
    override val family: ProductFamily get() = PhaseFamily

    /**
     * Suspends for as long as watch keeps collecting.
     */
    override suspend fun run() = monitor.watch()
}
