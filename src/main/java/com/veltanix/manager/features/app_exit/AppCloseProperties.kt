/*
 * Holds the shared pre-close timeout and builds the string properties attached to the close event.
 */
@file:JvmName("AppCloseReporterKt")

package com.veltanix.manager.features.app_exit

import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds

/** Shared drain budget for the pre-close actions before logging the app close. */
internal val BEFORE_CLOSE_TIMEOUT: Duration = 500.milliseconds

/**
 * Build the event-properties map. `sentry_event_id` is only added when a
 * non-blank id is given.
 */
fun appClosedProperties(trigger: AppCloseTrigger, sentryEventId: String?): Map<String, String> = buildMap {
    put("trigger", trigger.analyticsValue)
    // For example, (CRASH, "  ") yields only trigger=crash, because a blank id is dropped.
    if (!sentryEventId.isNullOrBlank()) {
        put("sentry_event_id", sentryEventId)
    }
}
