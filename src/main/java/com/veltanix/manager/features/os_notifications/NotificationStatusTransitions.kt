/*
 * Implements the pure state transitions behind MacOsNotificationManager. refresh issues or rejects
 * a request, answer folds in a reply, and two helpers turn a stall or a raw code into a message or
 * a status. Each transition returns a copied NotificationStatusRequests with flags and never
 * mutates the receiver, so callers must store the returned next value. Tokens rise by one for each
 * accepted refresh, and token 0 is reserved for untracked replies.
 */
package com.veltanix.manager.features.os_notifications

/**
 * Allocates a correlation token and reports whether this request newly marks the
 * channel stalled, rejecting the request while an unanswered one is still
 * plausibly in flight so overlapping refreshes cannot pile up native hops.
 *
 * Concurrent callers are safe as long as the receiver is captured and swapped in
 * one atomic step under the store's lock.
 *
 * @param nowMs The current monotonic time in milliseconds, measured against the
 * store's own monotonic reference clock.
 * @param limitMs The age in milliseconds past which a pending request is treated
 * as stuck.
 */
fun NotificationStatusRequests.refresh(nowMs: Long, limitMs: Long): StatusRefresh {
    val pending = inFlightToken
    // A pending request younger than limitMs blocks the refresh, and the receiver is returned
    // unchanged. With limitMs 5000 and a request sent at 1000, a call at 5999 is rejected and a
    // call at 6000 proceeds.
    if (pending != null && nowMs - inFlightSinceMs < limitMs) {
        return StatusRefresh(this, null, false)
    }
    // Only the first refresh over an unanswered request flips stalled. Once stalled is true, later
    // overdue refreshes report false.
    val newlyStalled = pending != null && !stalled
    val token = lastToken + 1
    // The overdue request is replaced, not kept. Its late reply can still be published if it is
    // newer than appliedToken, but it leaves the newer request in flight.
    val next = copy(
        lastToken = token,
        inFlightToken = token,
        inFlightSinceMs = nowMs,
        stalled = stalled || pending != null,
    )
    return StatusRefresh(next, token, newlyStalled)
}

/**
 * Decides whether an answer should be published and folds the resulting
 * bookkeeping, using only [NotificationStatusRequests] state.
 *
 * A stale answer must not overwrite a newer status, and any answer clears the
 * watchdog, because a reply that eventually arrives proves the channel is alive
 * rather than stalled.
 *
 * @param token The token carried back by the native reply.
 *
 * @return applied true when the status should be published, recovered
 * true when a stall is cleared by this answer.
 */
fun NotificationStatusRequests.answer(token: Int): StatusAnswer {
    // Untracked callers answer with token 0. Accept them without allocating
    // a token, since this path never arms the watchdog.
    if (token == 0) {
        // An untracked reply means the channel is answering again, so clear
        // an in-flight request by jumping appliedToken to the last allocated token.
        return StatusAnswer(
            copy(
                appliedToken = lastToken,
                inFlightToken = null,
                stalled = false,
            ),
            applied = true,
            recovered = stalled,
        )
    }
    // Tokens are compared by order. With appliedToken 3, a reply for 2 is dropped and a reply for
    // 4 is published.
    val applied = token > appliedToken
    // A newer token also clears the in-flight slot. A reply older than the in-flight token leaves
    // it pending, and an idle state gives false.
    val clearsInFlight = inFlightToken?.let { token >= it } == true
    // Publish only answers newer than the applied one; any answer clears the watchdog.
    return StatusAnswer(
        copy(
            appliedToken = if (applied) token else appliedToken,
            inFlightToken = if (clearsInFlight) null else inFlightToken,
            stalled = false,
        ),
        applied = applied,
        recovered = stalled,
    )
}

/**
 * Builds the warning for a newly stalled channel, naming the status still
 * shown, or saying that none arrived yet while it is still unknown.
 *
 * @param limitMs The watchdog limit that was exceeded.
 * @param shown The status still being shown when the stall was newly reached.
 *
 * @return The warning message for the newly stalled channel.
 */
fun notificationStallWarning(limitMs: Long, shown: NotificationManager.PermissionStatus): String =
    if (shown == NotificationManager.PermissionStatus.Unknown) {
        "macOS notification status: no answer within $limitMs ms and none yet, " +
            "the Tools menu line stays hidden"
    } else {
        "macOS notification status: no answer within $limitMs ms, keeping $shown"
    }

/** Maps a status code from the native bridge to the shared status. */
fun macosNotificationStatus(code: Int): NotificationManager.PermissionStatus = when (code) {
    // Codes outside 1 to 3 map to NotDetermined rather than Unknown, so any processed reply moves
    // the status off Unknown.
    1 -> NotificationManager.PermissionStatus.Denied
    2 -> NotificationManager.PermissionStatus.Authorized
    3 -> NotificationManager.PermissionStatus.Provisional
    else -> NotificationManager.PermissionStatus.NotDetermined
}
