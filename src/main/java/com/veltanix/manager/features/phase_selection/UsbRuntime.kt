/*
 * Defines what DeviceSources needs from a USB backend; the restart flow and worker restarts
 * default to the inert flow and a no-op.
 */
package com.veltanix.manager.features.phase_selection

import com.veltanix.sdk.usb.core.UsbDeviceEngine
import kotlinx.coroutines.flow.StateFlow

/** The USB runtime behind [DeviceSources]. */
interface UsbRuntime {
    val engine: UsbDeviceEngine
    val isRestartingWorker: StateFlow<Boolean> get() = noWorkerRestart
    fun start()
    fun stop()
    fun restartUsbWorker(reason: String) {}
}
