/*
 * Gates diagnostics reads per serial. due() must run first, because it prunes stays and creates
 * them. The caller then reports each attempt through onAttempt and its outcome through onRead. A
 * stay covers one continuous presence in the readable set, while lastReadMs outlives stays to
 * enforce minInterval.
 */
package com.veltanix.manager.features.analytics

import kotlin.time.Duration
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.seconds

/**
 * Decides which readable remotes are due for a diagnostics read.
 *
 *  - A remote gets its first attempt once it has been readable for [settle].
 *  - After a failed attempt it is retried once [retryDelay] has passed, up to [maxAttempts]
 *    attempts per stay.
 *  - A successful read ends the stay; a serial is not read again within [minInterval] of its
 *    last successful read.
 *  - A serial that drops out of the readable set starts a fresh stay when it returns.
 *
 * Not thread-safe.
 */
public class RemoteDiagnosticsSchedule(
    private val settle: Duration = 5.seconds,
    private val retryDelay: Duration = 30.seconds,
    private val maxAttempts: Int = 2,
    /** Minimum time between successful reads of the same serial. */
    private val minInterval: Duration = 10.minutes,
) {
    private class Stay(val sinceMs: Long) {
        var attempts = 0
        var lastAttemptMs = 0L
        var isRead = false
    }

    private val stays = mutableMapOf<String, Stay>()
    private val lastReadMs = mutableMapOf<String, Long>()

    /** Serials due for a read at [nowMs]; stays of serials no longer readable are dropped. */
    public fun due(readable: Collection<String>, nowMs: Long): List<String> {
        val serials = readable.toSet()
        stays.keys.retainAll(serials)
        return serials.mapNotNull { serial ->
            val stay = stays.getOrPut(serial) { Stay(nowMs) }
            // A serial read successfully at 0 ms is skipped until 600000 ms under the 10-minute
            // default, even in a new stay.
            val isHourGate = lastReadMs[serial]?.let { nowMs - it < minInterval.inWholeMilliseconds } ?: false
            serial.takeIf { isDue(stay, nowMs) && !isHourGate }
        }
    }

    /** Records a read attempt at [nowMs] for a tracked serial. */
    public fun onAttempt(serial: String, nowMs: Long) {
        // Only serials given a stay by due() are counted; others are ignored.
        val stay = stays[serial] ?: return
        stay.attempts++
        stay.lastAttemptMs = nowMs
    }

    /** [succeeded] ends the stay and restarts the [minInterval] gate; a failed read changes nothing. */
    public fun onRead(serial: String, nowMs: Long, succeeded: Boolean) {
        // Attempts are counted only by onAttempt, so after a failure the serial either waits out
        // retryDelay or has used up maxAttempts.
        if (!succeeded) return
        lastReadMs[serial] = nowMs
        stays[serial]?.isRead = true
    }

    /**
     * With the defaults, a serial readable from 0 ms is due at 5000 ms. If that attempt fails it
     * is due again at 35000 ms. A second failure leaves it idle until it drops out and returns.
     */
    private fun isDue(stay: Stay, nowMs: Long): Boolean = !stay.isRead &&
        stay.attempts < maxAttempts &&
        nowMs - stay.sinceMs >= settle.inWholeMilliseconds &&
        (stay.attempts == 0 || nowMs - stay.lastAttemptMs >= retryDelay.inWholeMilliseconds)
}
