/*
 * Stand-in for the maker's logging library (com.veltanix.logger), which is not served: written from
 * the program's callers. Where Logger hands each record once it is kept in the history.
 */
package com.veltanix.logger.loggers

import com.veltanix.logger.LogRecord

fun interface LogSink {
    fun log(record: LogRecord)
}
