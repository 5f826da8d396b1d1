/*
 * Serializable worker event; device and unavailableReason are optional and default to null.
 */
package com.veltanix.manager.features.usb_worker

import java.io.Serializable

data class UsbWorkerEvent(
    val type: UsbWorkerEventType,
    val device: UsbDeviceDto? = null,
    val unavailableReason: UsbUnavailableReasonDto? = null,
) : Serializable
