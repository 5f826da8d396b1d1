/*
 * Unchecked crash exception; isWorkerDeathFailure looks for it among suppressed exceptions.
 */
package com.veltanix.manager.features.usb_worker

class UsbWorkerCrashException(message: String) : RuntimeException(message)
