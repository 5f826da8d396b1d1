/*
 * Ends the process after a crash. request looks at the guard's current operation and either calls
 * exitNow at once or launches a coroutine on the given scope that waits for the guard to go idle
 * first. Both paths go through exitNow, whose atomic flag lets the injected exit lambda run at
 * most once.
 */
package com.veltanix.manager.features.app_crash_handler

import com.veltanix.logger.Logger
import com.veltanix.manager.features.app_exit.CriticalOperationGuard
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Terminates the app after a crash. If a critical operation is in progress, exit is deferred
// until the guard reports it idle.
class CrashExit(
    private val criticalOperationGuard: CriticalOperationGuard,
    private val scope: CoroutineScope,
    private val exit: () -> Unit,
) {
    // Exit exactly once, however many callers reach exitNow.
    private val hasExited = AtomicBoolean(false)

    /** True when a critical operation is running and exit has been deferred until the guard is idle. */
    fun request(): Boolean {
        if (criticalOperationGuard.current.value == null) {
            exitNow()
            return false
        }
        Logger.info("Crash exit waits for the critical operation in progress")
        scope.launch {
            criticalOperationGuard.awaitIdle()
            exitNow()
        }
        return true
    }

    fun exitNow() {
        // Only the first caller flips the flag and runs exit, so a deferred exit after a direct
        // exitNow does nothing.
        if (hasExited.compareAndSet(false, true)) exit()
    }
}
