/*
 * Supplies a per-record maximum message length to the logger.
 */
package com.veltanix.manager.features.analytics

import com.veltanix.logger.LogLevel
import com.veltanix.logger.LogRecord
import com.veltanix.logger.loggers.MessageClipPolicy

/**
 * Truncates EVENT-level log lines to 76 characters unless [fullEvents] is true.
 */
class EventLogClipPolicy(
    private val fullEvents: Boolean = false,
) : MessageClipPolicy {
    /**
     * takeIf yields 76 only when fullEvents is false and the level equals the custom EVENT level;
     * every other record gets null.
     */
    override fun maxLength(record: LogRecord): Int? =
        76.takeIf {
            !fullEvents && record.level == LogLevel.CUSTOM("EVENT")
        }
}
