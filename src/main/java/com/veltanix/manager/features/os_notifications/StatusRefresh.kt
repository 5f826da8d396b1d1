package com.veltanix.manager.features.os_notifications

/**
 * The outcome of requesting a refresh.
 *
 * @param token The token to hand to the bridge, or null when the request was
 * rejected because an unanswered one is already in flight. Saying nothing then
 * is correct as that earlier reply is still coming.
 * @param newlyStalled True only when this request is the one that first crosses
 * the watchdog limit, so the caller logs the stall exactly once rather than once
 * per interval or once per rejected retry.
 */
data class StatusRefresh(
    val next: NotificationStatusRequests,
    val token: Int?,
    val newlyStalled: Boolean,
)
