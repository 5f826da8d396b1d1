/*
 * Holds one serializable worker reply: its id, a success flag with an optional error, and nullable
 * slots for each kind of result.
 */
package com.veltanix.manager.features.usb_worker

import java.io.Serializable

data class UsbWorkerResponse(
    val id: Long,
    val success: Boolean,
    val error: String? = null,
    val devices: List<UsbDeviceDto>? = null,
    val handleId: Long? = null,
    val stringValue: String? = null,
    val booleanValue: Boolean? = null,
    val transferResult: UsbTransferResultDto? = null,
) : Serializable
