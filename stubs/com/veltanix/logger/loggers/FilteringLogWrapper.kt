/*
 * Stand-in for the maker's logging library (com.veltanix.logger), which is not served: written from
 * the program's callers. Passes on only the records of the enabled levels, and none while
 * enableLogs is false.
 */
package com.veltanix.logger.loggers

import com.veltanix.logger.LogLevel
import com.veltanix.logger.LogRecord

class FilteringLogWrapper(private val inner: LogSink) : LogSink {
    @Volatile
    var enableLogs: Boolean = false

    @Volatile
    private var levels: Set<LogLevel> = emptySet()

    fun enableLevels(vararg levels: LogLevel) {
        this.levels = this.levels + levels
    }

    override fun log(record: LogRecord) {
        if (enableLogs && record.level in levels) inner.log(record)
    }
}
