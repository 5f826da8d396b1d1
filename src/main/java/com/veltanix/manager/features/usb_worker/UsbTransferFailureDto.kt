/*
 * Names the ways a USB transfer can fail; Java serializes enum constants by name, so renaming one
 * breaks previously stored values.
 */
package com.veltanix.manager.features.usb_worker

import java.io.Serializable

enum class UsbTransferFailureDto: Serializable {
    ERROR_IO,
    ERROR_INVALID_PARAM,
    ERROR_ACCESS,
    ERROR_NO_DEVICE,
    ERROR_NOT_FOUND,
    ERROR_BUSY,
    ERROR_TIMEOUT,
    ERROR_OVERFLOW,
    ERROR_PIPE,
    ERROR_INTERRUPTED,
    ERROR_NO_MEM,
    ERROR_NOT_SUPPORTED,
    ERROR_UNDERFLOW,
    ERROR_OTHER
}
