/*
 * Bridges java.util.logging into the app Logger. Each loggable record is formatted, mapped to one
 * of four severities and forwarded. A throwable is passed as a real exception only for errors; at
 * other levels its text is appended to the message.
 */
package com.veltanix.manager.utils

import com.veltanix.logger.Logger
import java.util.logging.Handler
import java.util.logging.Level
import java.util.logging.LogRecord
import java.util.logging.SimpleFormatter

internal class PhaseLoggerHandler : Handler() {
    init {
        // ALL lets every record pass this handler's own level check, leaving level filtering to
        // the JUL loggers.
        level = Level.ALL
    }

    override fun publish(record: LogRecord) {
        if (!isLoggable(record)) return
        val message = record.julMessage(formatter.formatMessage(record))
        val thrown = record.thrown
        when (JulSeverity.of(record.level)) {
            JulSeverity.ERROR -> Logger.error(message, thrown)
            JulSeverity.WARNING -> Logger.warn(withThrown(message, thrown))
            JulSeverity.INFO -> Logger.info(withThrown(message, thrown))
            JulSeverity.DEBUG -> Logger.debug(withThrown(message, thrown))
        }
    }

    override fun flush() {}

    override fun close() {}

    private val formatter = SimpleFormatter()

    private fun withThrown(message: String, thrown: Throwable?): String =
        if (thrown == null) message else "$message: $thrown"
}
