/*
 * Serializable reasons carried in a worker event's unavailableReason field.
 */
package com.veltanix.manager.features.usb_worker

import java.io.Serializable

enum class UsbUnavailableReasonDto : Serializable {
    BUSY,
    ACCESS_DENIED,
    DRIVER_UNAVAILABLE,
}
