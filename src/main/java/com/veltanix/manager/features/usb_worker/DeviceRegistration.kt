/*
 * What tracking a device in the USB worker gives back: the device's fresh snapshot, and the
 * device instance its id pointed at before, if any (which may be the same instance).
 */
package com.veltanix.manager.features.usb_worker

import com.veltanix.sdk.usb.core.UsbDevice

internal data class DeviceRegistration(
    val snapshot: UsbDeviceDto,
    val previousDevice: UsbDevice?,
)
