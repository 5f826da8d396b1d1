/*
 * Groups one device's id, descriptor copy, interfaces, port numbers and serial number into a
 * single Serializable record.
 */
package com.veltanix.manager.features.usb_worker

import java.io.Serializable

data class UsbDeviceDto(
    val id: String,
    val descriptor: UsbDeviceDescriptorDto,
    val interfaces: List<UsbInterfaceDescriptorDto>,
    val portNumbers: List<Int>,
    val serialNumber: String
): Serializable
