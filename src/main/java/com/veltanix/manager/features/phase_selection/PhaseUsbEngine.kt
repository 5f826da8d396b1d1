/*
 * Builds the in-process engine that PhaseUsbRuntime falls back to when isolation is off; the
 * usb4java setup call runs first, and the watchlist's predicates are passed as method references.
 */
package com.veltanix.manager.features.phase_selection

import com.veltanix.manager.product.PhaseUsbWatchlist
import com.veltanix.manager.utils.Usb4Java
import com.veltanix.sdk.usb.core.UsbDeviceEngine
import com.veltanix.sdk.usb.core.usb4java.UsbDeviceEngine as Usb4JavaUsbDeviceEngine

/**
 * Creates the in-process usb4java engine, restricted to the devices the watchlist accepts.
 */
internal fun createPhaseUsbDeviceEngine(watchlist: PhaseUsbWatchlist): UsbDeviceEngine {
    Usb4Java.fixedInitUsb4Java()
    return Usb4JavaUsbDeviceEngine(
        watchlist::isPhaseDevice,
        watchlist::isLibUsbDriven,
    )
}
