/*
 * Bundles a USB runtime with the device sources that use it: start brings the runtime up and then
 * each source in list order, and stop undoes this in reverse.
 */
package com.veltanix.manager.features.phase_selection

import com.veltanix.manager.product.ProductDeviceSource
import com.veltanix.sdk.usb.core.UsbDeviceEngine
import kotlinx.coroutines.flow.StateFlow
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Holds the USB runtime together with the product device sources that use it.
 * The caller owns the lifecycle through start/stop.
 */
class DeviceSources(
    private val usb: UsbRuntime,
    val sources: List<ProductDeviceSource<*>>,
) {
    private val isStopped = AtomicBoolean(false)

    val engine: UsbDeviceEngine get() = usb.engine

    /** Emits true while the USB worker is being restarted. */
    val isRestartingUsbWorker: StateFlow<Boolean> get() = usb.isRestartingWorker

    fun start() {
        usb.start()
        sources.forEach { it.start() }
    }

    fun stop() {
        // compareAndSet lets only the first stop call proceed, so repeated or concurrent calls
        // tear nothing down twice; start neither checks nor resets this flag.
        if (!isStopped.compareAndSet(false, true)) return
        // Stop the device sources in reverse order before the USB runtime itself.
        sources.asReversed().forEach { it.stop() }
        usb.stop()
    }
}
