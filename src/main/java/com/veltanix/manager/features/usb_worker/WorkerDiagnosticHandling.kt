/*
 * Chooses whether worker diagnostics are logged as-is or have repeats collapsed.
 */
package com.veltanix.manager.features.usb_worker

enum class WorkerDiagnosticHandling {
    LOG_VERBATIM,
    COLLAPSE_REPEATS,
}
