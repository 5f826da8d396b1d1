/*
 * A device the USB worker reported, rebuilt in the host from its snapshot. Two instances with the
 * same worker id are the same device.
 */
package com.veltanix.manager.features.usb_worker

import com.veltanix.sdk.usb.core.UsbDevice
import com.veltanix.sdk.usb.core.usbstandard.UsbDeviceDescriptor
import com.veltanix.sdk.usb.core.usbstandard.UsbInterfaceDescriptor

internal class IsolatedUsbDevice(private val snapshot: UsbDeviceDto) : UsbDevice {
    val id: String get() = snapshot.id

    override fun descriptor(): UsbDeviceDescriptor = snapshot.descriptor

    override fun interfaces(): List<UsbInterfaceDescriptor> = snapshot.interfaces

    override fun portNumbers(): List<UShort> = snapshot.portNumbers.map { it.toUShort() }

    override fun serialNumber(): String = snapshot.serialNumber

    override fun equals(other: Any?): Boolean = other is IsolatedUsbDevice && other.id == id

    override fun hashCode(): Int = id.hashCode()

    override fun toString(): String = "IsolatedUsbDevice($id)"
}

internal fun UsbDeviceDto.toIsolatedDevice(): IsolatedUsbDevice = IsolatedUsbDevice(this)
