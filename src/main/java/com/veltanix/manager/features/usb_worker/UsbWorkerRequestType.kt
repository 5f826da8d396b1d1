/*
 * Lists every operation a request can name: worker lifecycle, device listing, handle and string
 * queries, interface control, and control, bulk or interrupt transfers.
 */
package com.veltanix.manager.features.usb_worker

import java.io.Serializable

enum class UsbWorkerRequestType : Serializable {
    START,
    STOP,
    GET_CONNECTED_DEVICES,
    REFRESH_DEVICE_LIST,
    OPEN,
    CLOSE,
    IS_CLOSED,
    VENDOR_NAME,
    PRODUCT_NAME,
    SERIAL_NUMBER,
    CLAIM_INTERFACE,
    RELEASE_INTERFACE,
    CLEAR_HALT,
    LIBUSB_VERSION,
    CONTROL_TRANSFER,
    BULK_TRANSFER,
    INTERRUPT_TRANSFER,
    CRASH_FOR_TEST,
}
