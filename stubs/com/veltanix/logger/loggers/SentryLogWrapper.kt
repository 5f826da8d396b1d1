/*
 * Stand-in for the maker's logging library (com.veltanix.logger), which is not served: written from
 * the program's callers. Leaves each record as a Sentry breadcrumb (so a later event carries
 * the lines before it), reports logged errors that carry a throwable, and passes the record on.
 */
package com.veltanix.logger.loggers

import com.veltanix.logger.LogLevel
import com.veltanix.logger.LogRecord
import io.sentry.kotlin.multiplatform.Sentry
import io.sentry.kotlin.multiplatform.SentryLevel
import io.sentry.kotlin.multiplatform.protocol.Breadcrumb

class SentryLogWrapper(private val inner: LogSink) : LogSink {
    override fun log(record: LogRecord) {
        val level = when (record.level) {
            LogLevel.ERROR -> SentryLevel.ERROR
            LogLevel.WARNING -> SentryLevel.WARNING
            LogLevel.DEBUG -> SentryLevel.DEBUG
            else -> SentryLevel.INFO
        }
        Sentry.addBreadcrumb(Breadcrumb(level = level, message = record.message, category = record.tag))
        if (record.level == LogLevel.ERROR) record.throwable?.let { Sentry.captureException(it) }
        inner.log(record)
    }
}
