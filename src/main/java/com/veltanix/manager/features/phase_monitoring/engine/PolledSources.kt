/*
 * Provides the sleep PolledSource uses between exchanges, which keeps session ticks flowing while
 * it waits.
 */
package com.veltanix.manager.features.phase_monitoring.engine

import kotlinx.coroutines.delay

/**
 * Sleeps for up to [ms] (at least 1 ms) but waits in 100 ms slices, ticking the session after each
 * one — so a tick lands every ~100 ms even while the next poll is further away. Returns early once
 * the session is stopped.
 */
internal suspend fun delayTicking(session: SourceOutput, ms: Long) {
    val sliceMs = 100L
    // For example, 750 ms runs as seven 100 ms slices and one 50 ms slice, ticking eight times.
    var remaining = ms.coerceAtLeast(1)
    while (remaining > 0 && !session.isStopped) {
        val slice = minOf(remaining, sliceMs)
        delay(slice)
        remaining -= slice
        session.tick(System.nanoTime())
    }
}
