/*
 * Names what caused a worker restart: resume, explicit request, or crash.
 */
package com.veltanix.manager.features.usb_worker

enum class UsbWorkerRestartTrigger {
    SYSTEM_RESUME,
    REQUESTED,
    AFTER_CRASH,
}
