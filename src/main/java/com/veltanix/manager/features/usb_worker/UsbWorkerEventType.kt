/*
 * Kinds of worker event, used as UsbWorkerEvent's required type.
 */
package com.veltanix.manager.features.usb_worker

import java.io.Serializable

enum class UsbWorkerEventType : Serializable {
    CONNECTED,
    DISCONNECTED,
    UNAVAILABLE,
    UNAVAILABLE_RESOLVED,
}
