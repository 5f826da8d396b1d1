/*
 * Stand-in for the maker's logging library (com.veltanix.logger), which is not served: written from
 * the program's callers. Prints each record as one line: errors on stderr, the rest on stdout.
 */
package com.veltanix.logger.loggers

import com.veltanix.logger.LogLevel
import com.veltanix.logger.LogRecord

object PrintOnConsoleLogger : LogSink {
    override fun log(record: LogRecord) {
        if (record.level == LogLevel.ERROR) System.err.println(record.toLine()) else println(record.toLine())
    }
}
