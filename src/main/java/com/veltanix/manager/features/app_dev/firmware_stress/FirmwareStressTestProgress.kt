/*
 * Tracks one running stress test and derives the panel's overall progress bar and status line from
 * the cycle, step and step fraction. Each step owns a fixed slice of a cycle, so overall progress
 * climbs steadily across every cycle.
 */
package com.veltanix.manager.features.app_dev.firmware_stress

/** Live state of a running stress test. */
data class FirmwareStressTestProgress(
    val cycleNumber: Int,
    val totalCycles: Int,
    val step: Step,
    val passedCount: Int,
    val failedCount: Int,
    val passedAfterRetryCount: Int,
    /** 0.0..1.0 within the current [step] (e.g. flash-progress while [Step.Flashing]). */
    private val stepFraction: Float,
    private val detail: String?,
) {
    /**
     * The step slices are contiguous and together cover one cycle, with Flashing taking 88% of it.
     */
    enum class Step(val label: String, val cycleStart: Float, val cycleEnd: Float) {
        CheckingDevices("Checking devices", 0.00f, 0.02f),
        Flashing("Flashing firmware", 0.02f, 0.90f),
        WaitingReboot("Waiting for reboot", 0.90f, 0.97f),
        Verifying("Verifying firmware", 0.97f, 1.00f),
        CycleDone("Cycle done", 1.00f, 1.00f),
    }

    /** Overall 0.0..1.0 across all [totalCycles] -- completed cycles plus the per-step fraction
     *  scaled to the step's share of the current cycle. */
    val overallFraction: Float
        get() {
            val inCycle = step.cycleStart + (step.cycleEnd - step.cycleStart) * stepFraction.coerceIn(0f, 1f)
            // For example, cycle 2 of 500 in Flashing at 0.5 gives inCycle 0.02 + 0.88 * 0.5 =
            // 0.46, so overall is (1 + 0.46) / 500 = 0.00292.
            return ((cycleNumber - 1 + inCycle) / totalCycles).coerceIn(0f, 1f)
        }

    /** Single-line text for the panel, e.g. "Cycle 2/500 - Flashing firmware". */
    val message: String
        get() {
            val suffix = detail?.let { " - $it" } ?: ""
            return "Cycle $cycleNumber/$totalCycles - ${step.label}$suffix"
        }
}
