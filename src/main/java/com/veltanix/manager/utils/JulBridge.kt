/*
 * Sends java.util.logging output to PhaseLoggerHandler and formats each record's message with its
 * origin. installJulBridge changes the global root logger, so it affects every JUL logger that
 * passes records up to the root.
 */
package com.veltanix.manager.utils

import java.util.logging.Handler
import java.util.logging.LogRecord
import java.util.logging.Logger

/**
 * Replace all handlers on the root JUL logger with a single [PhaseLoggerHandler]
 * @see PhaseLoggerHandler
 */
fun installJulBridge() {
    val rootLogger = Logger.getLogger("")

    // Removing the existing handlers stops records from also reaching the default console handler.
    rootLogger.handlers.forEach { rootLogger.removeHandler(it) }
    rootLogger.addHandler(PhaseLoggerHandler())
}

/**
 * Build the message line for a JUL record
 * Prefixes the originating class/method, or the logger name, when available
 */
internal fun LogRecord.julMessage(message: String): String {
    // The class and method give "Cls.method". The class alone is used when there is no method, and
    // the logger name when there is no class.
    val origin = sourceClassName
        ?.let { cls ->
            sourceMethodName?.let { method -> "$cls.$method" } ?: cls
        } ?: loggerName

    return origin.takeUnless { it.isNullOrEmpty() }
        ?.let { "[$it] $message" }
        ?: message
}
