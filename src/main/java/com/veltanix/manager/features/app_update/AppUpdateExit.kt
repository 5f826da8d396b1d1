/*
 * Shuts the app down so an update can be installed. prepare must finish before halt is called,
 * because halt ends the process at once. prepare first reports the close and gives pending saves a
 * bounded window. Then, on the IO dispatcher, it stops device sources, waits for or kills child
 * processes, and flushes analytics. Everything that must survive the quit happens there.
 */
package com.veltanix.manager.features.app_update

import com.veltanix.logger.Logger
import com.veltanix.manager.features.analytics.AnalyticsManager
import com.veltanix.manager.features.app_exit.AppCloseReporter
import com.veltanix.manager.features.app_exit.AppCloseTrigger
import com.veltanix.manager.features.app_exit.PendingDeviceSaves
import com.veltanix.manager.features.app_exit.flushBeforeExit
import com.veltanix.manager.features.phase_selection.DeviceSources
import java.util.concurrent.TimeUnit
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

/**
 * The shutdown before an update is installed, in two steps:
 *
 *  1. [prepare] reports the close to analytics, gives pending device saves a short time to finish,
 *     stops the device sources and this process's child processes, and flushes analytics.
 *  2. [halt] ends the process.
 */
class AppUpdateExit(
    private val analyticsManager: AnalyticsManager,
    private val pendingDeviceSaves: PendingDeviceSaves,
    private val deviceSources: () -> DeviceSources,
    private val closeReporter: AppCloseReporter = AppCloseReporter.default,
) {
    /**
     * Saves get a short window and are cancelled when it passes instead of holding the update
     * hostage. Child processes whose pids are in [keepAlivePids] are left running.
     */
    suspend fun prepare(keepAlivePids: Set<Long>) {
        closeReporter.report(analyticsManager, AppCloseTrigger.UPDATE)
        // The result is dropped: on timeout flushAll is cancelled and shutdown simply continues
        // after at most four seconds.
        withTimeoutOrNull(DEVICE_SAVE_TIMEOUT) { pendingDeviceSaves.flushAll() }
        // The steps below block (stop, waiting on child exits, flushing), so they run on IO rather
        // than the caller's thread.
        withContext(Dispatchers.IO) {
            // deviceSources is a provider, called here so the instance current at shutdown is the
            // one stopped.
            deviceSources().stop()
            stopChildProcesses(keepAlivePids)
            Logger.info("App update: quitting to install")
            flushBeforeExit(analyticsManager)
        }
    }

    /** The quit itself. Never comes back; everything that had to survive it must be done. */
    fun halt(): Nothing {
        // Runtime.halt skips shutdown hooks, which is why prepare must already have flushed
        // everything.
        Runtime.getRuntime().halt(0)
        // Only there to satisfy the Nothing return type; halt does not return.
        error("halt returned")
    }

    /**
     * Waits for this process's child processes, except those in [keepAlivePids], to exit, and kills
     * each one that has not exited within its grace period.
     */
    private fun stopChildProcesses(keepAlivePids: Set<Long>) {
        // The children are copied with toList before any is stopped. ProcessHandle.children gives
        // direct children only. Each child can take up to 5 s plus 2 s here.
        for (child in ProcessHandle.current().children().filter { it.pid() !in keepAlivePids }.toList()) {
            // Each child gets a short grace period before it is killed.
            val exitedGracefully = runCatching { child.onExit().get(5_000, TimeUnit.MILLISECONDS) }.isSuccess
            if (exitedGracefully) continue

            Logger.warn("App update: killing child process ${child.pid()}")
            child.destroyForcibly()
            // The result is ignored; a child still alive after 2 s is left and the loop moves on.
            runCatching { child.onExit().get(2_000, TimeUnit.MILLISECONDS) }
        }
    }
}

/** How long a pending save gets to reach the device before the update quits without it. */
internal val DEVICE_SAVE_TIMEOUT = 4.toDuration(DurationUnit.SECONDS)
