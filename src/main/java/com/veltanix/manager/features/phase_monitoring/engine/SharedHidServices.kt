/*
 * Gives every HID caller the HidServices returned by HidManager, configured for non-exclusive
 * macOS opens and no background scanning. exclusive serializes use on the object's lock.
 */
package com.veltanix.manager.features.phase_monitoring.engine

import org.hid4java.HidManager
import org.hid4java.HidServices
import org.hid4java.HidServicesSpecification
import org.hid4java.ScanMode
import org.hid4java.jna.HidApi

/**
 * One shared HidServices instance for the HID surfaces: opens on macOS are non-exclusive, and the
 * services are created without background scanning.
 */
object SharedHidServices {

    @Synchronized
    fun get(): HidServices {
        // Set on every call, before the services are requested, so the flag is in place whatever
        // state HidApi was left in.
        HidApi.darwinOpenDevicesNonExclusive = true
        val spec = HidServicesSpecification().apply { scanMode = ScanMode.NO_SCAN }
        return HidManager.getHidServices(spec)
    }

    /** Run [block] with the shared HidServices while holding this object's lock, so only one caller
     *  uses it at a time. */
    fun <T> exclusive(block: (HidServices) -> T): T = synchronized(this) { block(get()) }
}
