/*
 * Stand-in for the maker's logging library (com.veltanix.logger), which is not served: written from
 * the program's callers. One logged line, as kept in the history and written to the log files.
 */
package com.veltanix.logger

import java.text.SimpleDateFormat
import java.time.Instant
import java.util.Date

class LogRecord(
    val id: Long,
    val timestamp: Instant,
    val level: LogLevel,
    val tag: String,
    val message: String,
    val throwable: Throwable?,
) {
    val epochMillis: Long get() = timestamp.toEpochMilli()

    /** `[yyyy-MM-dd HH:mm:ss.SSS][LEVEL][tag] message`, then the stack trace when there is one. */
    internal fun toLine(): String {
        val time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(Date(epochMillis))
        val trace = throwable?.let { "\n" + it.stackTraceToString().trimEnd() }.orEmpty()
        return "[$time][$level][$tag] $message$trace"
    }
}
