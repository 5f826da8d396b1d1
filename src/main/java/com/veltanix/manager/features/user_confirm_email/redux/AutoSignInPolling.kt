/*
 * Holds the 15-minute auto-sign-in limit and a stepped polling schedule: 5-second waits before 2
 * minutes have elapsed, 15-second waits before 5 minutes, and 30-second waits after that.
 */
@file:JvmName("AutoSignInEnhancerKt")

package com.veltanix.manager.features.user_confirm_email.redux

import kotlin.time.Duration
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.seconds

val AUTO_SIGN_IN_TIMEOUT: Duration = 15.minutes

private val FAST_POLLING_WINDOW = 2.minutes
private val STEADY_POLLING_WINDOW = 5.minutes
private val FAST_POLLING_INTERVAL = 5.seconds
private val STEADY_POLLING_INTERVAL = 15.seconds
private val SLOW_POLLING_INTERVAL = 30.seconds

/**
 * The bounds are exclusive, so exactly 2 minutes elapsed already gives a 15-second wait.
 */
fun autoSignInPollingInterval(elapsed: Duration): Duration = when {
    elapsed < FAST_POLLING_WINDOW -> FAST_POLLING_INTERVAL
    elapsed < STEADY_POLLING_WINDOW -> STEADY_POLLING_INTERVAL
    else -> SLOW_POLLING_INTERVAL
}
