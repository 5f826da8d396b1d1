/*
 * step and restart both record their result through aim, so either becomes the base for a quick
 * follow-up step.
 */
package com.veltanix.manager.features.phase_onboarding.ui.components.videoPlayer

/**
 * Holds seek intent so that a batch of quick requests applies the
 * latest one.
 *
 * This object keeps the last requested target; a step made within a
 * second of it builds on that target instead of the reported position.
 * Targets are clamped to stay a second short of the end.
 */
class SeekAim(private val now: () -> Long) {
    private var target: Long = 0L
    private var aimedAt: Long? = null

    fun step(position: Long, duration: Long, by: Long): Long? {
        if (duration <= 0L) return null
        val time = now()
        // Example: a target of 8000 aimed at clock 5000 is reused at 5600, but at 6200 the
        // reported position is used.
        val from = if (aimedAt?.let { time - it < 1000L } == true) target else position
        val last = (duration - 1000L).coerceAtLeast(0L)
        // Forward steps from the last allowed point yield null, so nothing seeks; backward steps
        // still go through.
        if (by > 0L && from >= last) return null
        // With duration 10000, from 8500 by 5000 clamps to 9000.
        return aim((from + by).coerceIn(0L, last), time)
    }

    fun restart(): Long = aim(0L, now())

    private fun aim(position: Long, time: Long): Long {
        target = position
        aimedAt = time
        return position
    }
}
