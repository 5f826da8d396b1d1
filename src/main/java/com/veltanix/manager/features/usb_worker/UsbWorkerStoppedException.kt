/*
 * Separates worker-stopped errors from other IllegalStateExceptions so callers can catch them.
 */
package com.veltanix.manager.features.usb_worker

class UsbWorkerStoppedException(
    message: String,
) : IllegalStateException(message)
