/*
 * Turns a USB worker failure into a flat string map for analytics, throttled separately for each
 * stage. Each call names the stage, asks the gate for that stage's occurrence number, and stops
 * with null when the gate declines. Otherwise it adds the common fields, then the crash or restart
 * fields. The gate belongs to the instance, so throttling only spans calls made on the same
 * reporter.
 */
package com.veltanix.manager.features.usb_worker

import com.veltanix.manager.features.analytics.DoublingGate
import com.veltanix.manager.features.analytics.clipForAnalytics

/**
 * Builds the properties reported for the USB worker's failures, for every stage
 * (start / crash / restart) via one [UsbWorkerFailure] shape.
 *
 * Occurrences are throttled per stage by [DoublingGate].
 */
class UsbWorkerErrorReporter {

    /**
     * Keyed by stage string, so start, crash and restart counts advance independently.
     */
    private val gate = DoublingGate<String>()

    /**
     * Resolves [failure] to the properties to report, or `null` when the gate throttles this
     * occurrence.
     */
    fun properties(failure: UsbWorkerFailure): Map<String, String>? {
        val stage = when (failure) {
            is UsbWorkerFailure.Start -> "start"
            is UsbWorkerFailure.Crash -> "crash"
            is UsbWorkerFailure.Restart -> "restart"
        }
        // A null from the gate ends the call before any map is built.
        val occurrence = gate.next(stage) ?: return null
        return buildMap {
            // Present for every worker failure.
            put("stage", stage)
            put("error", failure.error.clipForAnalytics())
            put("occurrence", occurrence.toString())
            // Subtype-specific context, attached only by the branch that carries these fields.
            when (failure) {
                is UsbWorkerFailure.Start -> Unit
                is UsbWorkerFailure.Crash -> {
                    put("exit_code", failure.exitCode.toString())
                    // Added only when workerExitSignal finds a name for the exit code.
                    workerExitSignal(failure.exitCode)?.let { put("signal", it.lowercase()) }
                    put("during", failure.during.name.lowercase())
                    put("device_count", failure.deviceCount.toString())
                }
                is UsbWorkerFailure.Restart -> put("trigger", failure.trigger.name.lowercase())
            }
        }
    }
}
