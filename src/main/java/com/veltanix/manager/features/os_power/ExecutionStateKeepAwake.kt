/*
 * Keeps Windows awake through a dedicated daemon thread. The thread requests the system and
 * display execution state, sleeps until it is interrupted, and then resets the state to continuous
 * alone. start() spawns that thread and stop() interrupts it.
 */
package com.veltanix.manager.features.os_power

import com.veltanix.logger.Logger
import com.sun.jna.platform.win32.Kernel32

/**
 * The execution state belongs to the thread that requests it, so a thread asks
 * for it and then waits until it is stopped.
 */
internal class ExecutionStateKeepAwake : KeepAwake {

    private var holder: Thread? = null

    override fun start() {
        holder = Thread(::holdUntilInterrupted, "keep-awake").apply {
            isDaemon = true
            start()
        }
    }

    override fun stop() {
        holder?.interrupt()
        holder = null
    }

    /** Throwables too: a missing native library is only logged. */
    private fun holdUntilInterrupted() {
        try {
            val kernel32 = Kernel32.INSTANCE

            // The call returns the previous state, and 0 means it failed, so nothing was acquired
            // and nothing needs resetting.
            val previous = kernel32.SetThreadExecutionState(ES_CONTINUOUS or ES_SYSTEM_REQUIRED or ES_DISPLAY_REQUIRED)

            if (previous == 0) {
                Logger.warn("SetThreadExecutionState refused; the computer may sleep during the flash")

                return
            }

            try {
                Thread.sleep(Long.MAX_VALUE)
            } catch (e: InterruptedException) {
                // Stopped.
            } finally {
                // The finally block resets this thread's state whether the sleep ends by
                // interruption or by any other exit.
                kernel32.SetThreadExecutionState(ES_CONTINUOUS)
            }
        } catch (t: Throwable) {
            Logger.warn("Keep-awake unavailable; the computer may sleep during the flash: $t")
        }
    }
}

private const val ES_CONTINUOUS: Int = Int.MIN_VALUE

private const val ES_SYSTEM_REQUIRED: Int = 0x00000001

private const val ES_DISPLAY_REQUIRED: Int = 0x00000002
