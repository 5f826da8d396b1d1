/*
 * Stand-in for the maker's device SDK (not available here): the in-process usb4java engine. No
 * real device can be had, so it enumerates the simulated devices of SimulatedDeviceConfig instead
 * of the bus. Once started it re-reads the setting every 500 ms, so editing the devices file
 * plugs and unplugs devices; refreshDeviceList re-reads it at once. A device that took a firmware
 * image leaves the bus and comes back a second later as the setting gives it, running the image's
 * version (bcdDevice) from then on.
 */
package com.veltanix.sdk.usb.core.usb4java

import com.veltanix.sdk.usb.core.DeviceUnavailableReason
import com.veltanix.sdk.usb.core.TransferResult
import com.veltanix.sdk.usb.core.UsbDevice
import com.veltanix.sdk.usb.core.UsbOpenedDevice
import com.veltanix.sdk.usb.core.usbstandard.UsbDeviceDescriptor
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.thread
import com.veltanix.sdk.usb.core.UsbDeviceEngine as CoreUsbDeviceEngine

/**
 * Reports only devices [isPhaseDevice] accepts; those [isLibUsbDriven] rejects are listed but
 * open with ErrorNotSupported. start reports the devices already present as connected.
 */
class UsbDeviceEngine(
    private val isPhaseDevice: (UsbDeviceDescriptor) -> Boolean,
    private val isLibUsbDriven: (UsbDeviceDescriptor) -> Boolean,
) : CoreUsbDeviceEngine {
    private val lock = Any()
    private val listeners = CopyOnWriteArrayList<CoreUsbDeviceEngine.ConnectionListener>()

    // Present devices by spec identity, in plug order. Guarded by lock.
    private val devices = linkedMapOf<String, SimulatedUsbDevice>()
    private var lastText: String? = null

    // The bcdDevice each flashed serial runs, over what the setting gives. Guarded by lock.
    private val flashed = mutableMapOf<String, Short>()

    @Volatile
    private var watcher: Thread? = null

    override fun start() {
        synchronized(lock) {
            if (watcher != null) return
            watcher = thread(isDaemon = true, name = "simulated-usb-watcher") { watch() }
        }
        refreshDeviceList()
    }

    override fun stop() {
        synchronized(lock) {
            watcher?.interrupt()
            watcher = null
        }
    }

    private fun watch() {
        try {
            while (!Thread.currentThread().isInterrupted) {
                Thread.sleep(500)
                if (SimulatedDeviceConfig.text() != synchronized(lock) { lastText }) refreshDeviceList()
            }
        } catch (_: InterruptedException) {
        }
    }

    override fun getConnectedDevices(): List<UsbDevice> =
        synchronized(lock) { devices.values.filter { it.unavailable == null } }

    private enum class Change { CONNECTED, DISCONNECTED, UNAVAILABLE, RESOLVED }

    private class Event(val change: Change, val device: SimulatedUsbDevice, val reason: DeviceUnavailableReason? = null)

    // One refresh at a time, so listeners see the events of each in order.
    private val refreshLock = Any()

    override fun refreshDeviceList() = synchronized(refreshLock) {
        val events = mutableListOf<Event>()
        synchronized(lock) {
            val text = SimulatedDeviceConfig.text()
            lastText = text
            val wanted = SimulatedDeviceConfig.parse(text)
                .map { spec -> flashed[spec.serial]?.let { spec.copy(bcdDevice = it) } ?: spec }
                .filter { isPhaseDevice(SimDeviceDescriptor(it.vendorId, it.productId, it.bcdDevice)) }
                .associateBy { it.identity }
            (devices.keys - wanted.keys).forEach { identity ->
                val gone = devices.remove(identity) ?: return@forEach
                gone.isPlugged = false
                events += Event(if (gone.unavailable != null) Change.RESOLVED else Change.DISCONNECTED, gone)
            }
            wanted.values.forEach { spec ->
                val known = devices[spec.identity]
                if (known == null) {
                    // Each device sits on its own port of hub 1: the lowest one free.
                    val usedPorts = devices.values.map { it.portNumbers().last() }.toSet()
                    val device = SimulatedUsbDevice(
                        spec = spec,
                        ports = listOf(1u, generateSequence(1) { it + 1 }.map { it.toUShort() }.first { it !in usedPorts }),
                        isLibUsbDriven = isLibUsbDriven(SimDeviceDescriptor(spec.vendorId, spec.productId, spec.bcdDevice)),
                        reboot = ::reboot,
                    )
                    devices[spec.identity] = device
                    events += availability(device, spec.unavailable)
                } else if (known.unavailable != spec.unavailable) {
                    // A device that turns unusable leaves the connected list first.
                    events += Event(if (known.unavailable != null) Change.RESOLVED else Change.DISCONNECTED, known)
                    known.unavailable = spec.unavailable
                    events += availability(known, spec.unavailable)
                }
                known?.follow(spec)
            }
        }
        fire(events)
    }

    private fun reboot(device: SimulatedUsbDevice, bcd: Short) {
        thread(isDaemon = true, name = "simulated-usb-reboot") {
            synchronized(refreshLock) {
                val gone = synchronized(lock) {
                    flashed[device.spec.serial] = bcd
                    devices.remove(device.spec.identity)?.also { it.isPlugged = false }
                }
                gone?.let { fire(listOf(Event(Change.DISCONNECTED, it))) }
            }
            Thread.sleep(1_000)
            refreshDeviceList()
        }
    }

    private fun fire(events: List<Event>) {
        events.forEach { event ->
            listeners.forEach { listener ->
                runCatching {
                    when (event.change) {
                        Change.CONNECTED -> listener.onDeviceConnected(event.device)
                        Change.DISCONNECTED -> listener.onDeviceDisconnected(event.device)
                        Change.UNAVAILABLE -> listener.onDeviceUnavailable(event.device, event.reason!!)
                        Change.RESOLVED -> listener.onDeviceUnavailableResolved(event.device)
                    }
                }.onFailure { System.err.println("Simulated USB listener failed: $it") }
            }
        }
    }

    private fun availability(device: SimulatedUsbDevice, reason: DeviceUnavailableReason?) =
        if (reason != null) Event(Change.UNAVAILABLE, device, reason) else Event(Change.CONNECTED, device)

    override fun open(usbDevice: UsbDevice): UsbOpenedDevice {
        val device = usbDevice as? SimulatedUsbDevice
            ?: throw IllegalArgumentException("Not a device of this engine: $usbDevice")
        val failure = when {
            !device.isPlugged -> TransferResult.Failure.ErrorNoDevice
            device.unavailable == DeviceUnavailableReason.BUSY -> TransferResult.Failure.ErrorBusy
            device.unavailable == DeviceUnavailableReason.ACCESS_DENIED -> TransferResult.Failure.ErrorAccess
            device.unavailable != null || !device.isLibUsbDriven -> TransferResult.Failure.ErrorNotSupported
            else -> null
        }
        return SimulatedOpenedDevice(device, failure)
    }

    override fun addConnectionListener(listener: CoreUsbDeviceEngine.ConnectionListener) {
        listeners += listener
    }

    override fun removeConnectionListener(listener: CoreUsbDeviceEngine.ConnectionListener) {
        listeners -= listener
    }
}
