/*
 * Waits out the session's end time, then stops the session under the engine lock, but only if no
 * newer session has replaced it.
 */
package com.veltanix.manager.features.phase_monitoring.engine

import com.veltanix.manager.features.phase_monitoring.MonitoringSessionState
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock

/**
 * The timed auto-stop: sleep until [endEpochMs], then end the session —
 * but only if the active session still carries [token].
 */
internal suspend fun delayedStop(
    engine: MonitoringEngine,
    endEpochMs: Long,
    token: Long,
) {
    // An end time already past gives a negative wait, so it is clamped to zero and the stop runs
    // at once.
    delay((endEpochMs - System.currentTimeMillis()).coerceAtLeast(0))
    engine.scope.launch {
        engine.lock.withLock {
            val active = engine.active
            if (active?.token == token) {
                engine.stopLocked()
                engine._session.value = MonitoringSessionState.Idle
            }
        }
    }
}
