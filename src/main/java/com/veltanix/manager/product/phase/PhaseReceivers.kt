/*
 * The receivers on the bus, kept from the USB engine's plug and unplug reports: the registry the
 * device source lists, the receivers stuck in firmware-download mode, and sessions on the SDK's
 * opened device, those that write counted so the family can tell when its USB is busy (the
 * polled reads come and go too often to count). Live readings are polled while anything collects
 * them.
 */
package com.veltanix.manager.product.phase

import com.veltanix.manager.ui_components.dashboard.DashboardRemoteSide
import com.veltanix.sdk.product.Product
import com.veltanix.sdk.product.ProductRegistry
import com.veltanix.sdk.product.UsbProductImpl
import com.veltanix.sdk.product.common.Version
import com.veltanix.sdk.usb.core.DeviceUnavailableReason
import com.veltanix.sdk.usb.core.UsbDevice
import com.veltanix.sdk.usb.core.UsbDeviceEngine
import com.veltanix.sdk.usb.core.UsbOpenedDevice
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.withContext
import java.io.IOException
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger
import kotlin.time.Duration.Companion.seconds

/** A receiver plugged in under its runtime product id. */
class PhaseReceiver(val device: UsbDevice) : UsbProductImpl(MutableStateFlow(device), device.serialNumber()) {
    /** The firmware it runs, as its descriptor gives it. */
    val firmwareVersion: String? get() = infos()?.version?.let { Version.fromShort(it).toString() }
}

private val POLL_INTERVAL = 2.seconds

class PhaseReceivers(
    val engine: UsbDeviceEngine,
    scope: CoroutineScope,
) : ProductRegistry<PhaseReceiver>, UsbDeviceEngine.ConnectionListener {
    private val receivers = CopyOnWriteArrayList<PhaseReceiver>()
    private val listeners = CopyOnWriteArrayList<ProductRegistry.Listener>()
    private val writers = AtomicInteger()
    private val present = MutableStateFlow<List<PhaseReceiver>>(emptyList())
    private val dfu = MutableStateFlow<List<UsbDevice>>(emptyList())

    /** The receivers plugged in now. */
    val connected: StateFlow<List<PhaseReceiver>> = present.asStateFlow()

    /** Receivers enumerating under the firmware-download id. */
    val inDownloadMode: StateFlow<List<UsbDevice>> = dfu.asStateFlow()

    val isBusy: Boolean get() = writers.get() > 0

    /** The latest readings by serial; a receiver that cannot be read is left out. */
    val snapshots: StateFlow<Map<String, PhaseSnapshot>> = flow {
        while (true) {
            emit(products().mapNotNull { receiver -> runCatching { read(receiver) }.getOrNull() }.associateBy { it.serialNumber })
            delay(POLL_INTERVAL)
        }
    }.stateIn(scope, SharingStarted.WhileSubscribed(), emptyMap())

    fun start() {
        engine.addConnectionListener(this)
        engine.getConnectedDevices().forEach(::onDeviceConnected)
    }

    fun stop() {
        engine.removeConnectionListener(this)
    }

    override fun products(): List<PhaseReceiver> = receivers.toList()

    override fun addListener(listener: ProductRegistry.Listener) {
        listeners += listener
    }

    fun receiverFor(serialNumber: String): PhaseReceiver? = receivers.firstOrNull { it.lockedSerialNumber == serialNumber }

    @Synchronized
    override fun onDeviceConnected(device: UsbDevice) {
        if (device.descriptor().idVendor() != 241.toShort()) return
        val productId = device.descriptor().idProduct()
        if (productId in PHASE_USB_IDS.dfuProductIds) {
            dfu.value += device
            return
        }
        if (productId !in PHASE_USB_IDS.productIds || receivers.any { it.device.isSame(device) }) return
        val receiver = PhaseReceiver(device)
        receivers += receiver
        present.value = products()
        listeners.forEach { it.onProductAdded(receiver) }
    }

    @Synchronized
    override fun onDeviceDisconnected(device: UsbDevice) {
        dfu.value = dfu.value.filterNot { it.isSame(device) }
        val receiver = receivers.firstOrNull { it.device.isSame(device) } ?: return
        receivers -= receiver
        present.value = products()
        listeners.forEach { it.onProductRemoved(receiver) }
    }

    // A device that turns unusable is first reported disconnected, and reported connected again
    // once usable, so these two need nothing more.
    override fun onDeviceUnavailable(device: UsbDevice, reason: DeviceUnavailableReason) {}

    override fun onDeviceUnavailableResolved(device: UsbDevice) {}

    /** Runs [block] on the opened receiver, off the caller's thread; one that [writes] makes the USB busy. */
    suspend fun <T> session(receiver: PhaseReceiver, writes: Boolean = false, block: (UsbOpenedDevice) -> T): T = withContext(Dispatchers.IO) {
        if (writes) writers.incrementAndGet()
        try {
            engine.open(receiver.device).use { opened ->
                opened.openFailure()?.let { throw IOException("Opening ${receiver.lockedSerialNumber} failed: ${it.message()}") }
                block(opened)
            }
        } finally {
            if (writes) writers.decrementAndGet()
        }
    }

    suspend fun read(receiver: PhaseReceiver): PhaseSnapshot = session(receiver) { opened ->
        PhaseSnapshot(
            serialNumber = receiver.lockedSerialNumber.orEmpty(),
            deviceName = opened.readName().orEmpty(),
            firmwareVersion = receiver.firmwareVersion,
            remotes = DashboardRemoteSide.entries.mapNotNull { opened.readRemote(it) },
            ledColors = opened.readLeds(),
        )
    }
}

private fun UsbDevice.isSame(other: UsbDevice) = serialNumber() == other.serialNumber() && portNumbers() == other.portNumbers()

internal fun Product.asReceiver(): PhaseReceiver? = this as? PhaseReceiver
