/*
 * Notices that the system woke from sleep and asks the isolated USB engine to restart its worker,
 * since a worker can lose its devices across a suspend. A sleep shows as wall-clock time that
 * passed while the monotonic clock (which stops during suspend on Linux and macOS) did not.
 */
package com.veltanix.manager.features.usb_worker

import kotlin.concurrent.thread

internal class UsbResumeMonitor(
    private val engine: IsolatedUsbDeviceEngine,
    private val tickMs: Long = 2_000L,
    // Wall-clock time beyond the monotonic time that counts as a suspend.
    private val suspendThresholdMs: Long = 5_000L,
    // Time the worker gets after the resume to report device events by itself.
    private val settleMs: Long = 3_000L,
) {
    @Volatile
    private var monitor: Thread? = null

    @Synchronized
    fun start() {
        if (monitor != null) return
        monitor = thread(isDaemon = true, name = "phase-usb-resume-monitor") { watch() }
    }

    @Synchronized
    fun stop() {
        monitor?.interrupt()
        monitor = null
    }

    private fun watch() {
        try {
            var wallMs = System.currentTimeMillis()
            var monoNs = System.nanoTime()
            while (!Thread.currentThread().isInterrupted) {
                Thread.sleep(tickMs)
                val nowWallMs = System.currentTimeMillis()
                val nowMonoNs = System.nanoTime()
                val awakeMs = (nowMonoNs - monoNs) / 1_000_000L
                if (nowWallMs - wallMs - awakeMs > suspendThresholdMs) {
                    // The resume happened at most awakeMs ago.
                    val resumeWindowStartMs = nowWallMs - awakeMs
                    Thread.sleep(settleMs)
                    engine.restartAfterSystemResume(resumeWindowStartMs)
                }
                wallMs = System.currentTimeMillis()
                monoNs = System.nanoTime()
            }
        } catch (_: InterruptedException) {
        }
    }
}
