/*
 * Checks that PhaseUsbRuntime's engine lists only simulated devices whose product id is on the
 * watchlist, and that it reports a disconnect when the simulated list is emptied. The devices come
 * from system properties that clear() removes after each test.
 */
package com.veltanix.manager.features.phase_selection

import com.veltanix.manager.features.analytics.AnalyticsManager
import com.veltanix.manager.product.PhaseUsbWatchlist
import com.veltanix.manager.product.ProductUsbIds
import com.veltanix.sdk.usb.core.DeviceUnavailableReason
import com.veltanix.sdk.usb.core.UsbDevice
import com.veltanix.sdk.usb.core.UsbDeviceEngine
import kotlinx.coroutines.MainScope
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals

class PhaseUsbRuntimeTest {
    /**
     * Analytics that discards every event.
     */
    private val analytics = object : AnalyticsManager {
        override suspend fun logEvent(eventType: String, properties: Map<String, String>) {}
        override suspend fun transferAllEvents() {}
    }

    @AfterTest
    fun clear() {
        System.clearProperty("phase.sim.devices")
        System.clearProperty("phase.usb.outOfProcess")
    }

    @Test
    fun `a configured receiver is listed while plugged and reported when unplugged`() {
        System.setProperty("phase.usb.outOfProcess", "false")
        // Two simulated receivers; only SN0001's id 0x0101 is on the watchlist, while OTHER uses
        // 0x0999.
        System.setProperty("phase.sim.devices", "receiver:241:0x0101:SN0001, receiver:241:0x0999:OTHER")
        // Collects the serial of every device the engine reports as disconnected.
        val unplugged = mutableListOf<String>()
        val runtime = PhaseUsbRuntime(PhaseUsbWatchlist.of(listOf(ProductUsbIds(setOf(0x0101)))), analytics, MainScope())
        // The listener is registered before start and records only disconnects.
        runtime.engine.addConnectionListener(object : UsbDeviceEngine.ConnectionListener {
            override fun onDeviceConnected(device: UsbDevice) {}
            override fun onDeviceDisconnected(device: UsbDevice) { unplugged += device.serialNumber() }
            override fun onDeviceUnavailable(device: UsbDevice, reason: DeviceUnavailableReason) {}
            override fun onDeviceUnavailableResolved(device: UsbDevice) {}
        })
        // start comes before any listing, and stop runs in finally even if an assertion fails.
        runtime.start()
        try {
            // Only the watched product id is listed.
            val listed = runtime.engine.getConnectedDevices()
            assertEquals(listOf("SN0001"), listed.map { it.serialNumber() })
            // idProduct is a Short, so the expected id is converted before the comparison.
            assertEquals(0x0101.toShort(), listed.single().descriptor().idProduct())

            System.setProperty("phase.sim.devices", "")
            // The assertions right after this call do no waiting, so they expect the disconnect
            // callback to have run by the time refreshDeviceList returns.
            runtime.engine.refreshDeviceList()
            // Only SN0001 is reported because OTHER was never listed.
            assertEquals(listOf("SN0001"), unplugged)
            assertEquals(emptyList(), runtime.engine.getConnectedDevices())
        } finally {
            runtime.stop()
        }
    }
}
