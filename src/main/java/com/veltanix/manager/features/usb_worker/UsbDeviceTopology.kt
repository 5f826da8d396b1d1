package com.veltanix.manager.features.usb_worker

import com.veltanix.sdk.usb.core.UsbDevice
import java.nio.ByteBuffer
import kotlin.math.min
import org.usb4java.Device
import org.usb4java.LibUsb

internal fun UsbDevice.topologyPortNumbers(): List<UShort> =
    libUsbParentTopologyPortNumbersOrNull() ?: libUsbBusTopologyPortNumbers()

/**
 * Builds a topology path from the device's parent chain: bus number, then the port number of each
 * ancestor below the root hub, root first, followed by the device's own port number. Returns null
 * when no path can be built.
 */
private fun UsbDevice.libUsbParentTopologyPortNumbersOrNull(): List<UShort>? = runCatching {
    val nativeDevice = nativeDeviceOrNull() ?: return@runCatching null
    val port = LibUsb.getPortNumber(nativeDevice)
    if (port <= 0) return@runCatching null

    val parents = mutableListOf<Device>()
    var parent = LibUsb.getParent(nativeDevice)
    while (parent != null && parents.size < 16) {
        parents.add(parent)
        parent = LibUsb.getParent(parent)
    }
    if (parents.isEmpty()) return@runCatching null

    listOf(LibUsb.getBusNumber(nativeDevice).coerceAtLeast(0).toUShort()) + parents.asReversed()
        .mapNotNull { LibUsb.getPortNumber(it).takeIf { p -> p > 0 }?.toUShort() }
        .plus(port.toUShort())
}.getOrNull()

private fun UsbDevice.libUsbBusTopologyPortNumbers(): List<UShort> {
    val base = portNumbers()
    val nativeDevice = nativeDeviceOrNull() ?: return base
    val busNumber = LibUsb.getBusNumber(nativeDevice)
    if (busNumber <= 0) return base
    return listOf(busNumber.toUShort()) + base
}

internal fun UsbDevice.nativeDeviceOrNull(): Device? = runCatching {
    val field = javaClass.declaredFields.firstOrNull { Device::class.java.isAssignableFrom(it.type) }
        ?: javaClass.getDeclaredField("usb4JavaDevice")
    field.isAccessible = true
    field.get(this) as? Device
}.getOrNull()

internal fun ByteBuffer.readBytes(size: Int): ByteArray {
    val source = duplicate()
    source.clear()
    val bytes = ByteArray(min(size, source.remaining()))
    source.get(bytes)
    return bytes
}
