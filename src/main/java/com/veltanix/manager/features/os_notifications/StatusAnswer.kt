package com.veltanix.manager.features.os_notifications

/**
 * The outcome of handling one reply.
 *
 * @param applied True when the status should be published. A stale answer must
 * not overwrite a newer one.
 * @param recovered True when this answer cleared a stall, so the caller can log
 * the recovery once.
 */
data class StatusAnswer(
    val next: NotificationStatusRequests,
    val applied: Boolean,
    val recovered: Boolean,
)
