/*
 * Describes every way the USB worker can fail as a closed set: a start failure, a crash with exit
 * code, phase and device count, or a failed restart with its trigger.
 */
package com.veltanix.manager.features.usb_worker

sealed interface UsbWorkerFailure {
    val error: String

    data class Start(override val error: String) : UsbWorkerFailure

    data class Crash(
        override val error: String,
        val exitCode: Int,
        val during: UsbWorkerCrashPhase,
        val deviceCount: Int,
    ) : UsbWorkerFailure

    data class Restart(
        override val error: String,
        val trigger: UsbWorkerRestartTrigger,
    ) : UsbWorkerFailure
}
