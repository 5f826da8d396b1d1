package com.veltanix.manager.features.os_notifications

/**
 * All correlation and watchdog state for the status requests, held as plain
 * values so its transitions are pure functions (see NotificationStatusTransitions.kt)
 * that run without a native bridge.
 *
 * @param lastToken The last token allocated to a request. Only grows.
 * @param appliedToken The token of the newest answer that was applied.
 * @param inFlightToken The token still awaiting a reply, or null when idle.
 * @param inFlightSinceMs The monotonic time in milliseconds, measured against the
 * store's own monotonic reference clock, of the request [inFlightToken]
 * describes. Only meaningful while inFlightToken is not null.
 * @param stalled True while the reply channel is being treated as stuck, until
 * an answer arrives.
 */
data class NotificationStatusRequests(
    val lastToken: Int = 0,
    val appliedToken: Int = 0,
    val inFlightToken: Int? = null,
    val inFlightSinceMs: Long = 0,
    val stalled: Boolean = false,
)
