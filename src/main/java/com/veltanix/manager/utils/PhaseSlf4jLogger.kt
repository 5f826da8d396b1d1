/*
 * Adapts SLF4J calls to the app Logger. It prefixes each message with the logger name and maps
 * SLF4J levels onto the app's four logging methods.
 */
package com.veltanix.manager.utils

import com.veltanix.logger.Logger
import org.slf4j.Marker
import org.slf4j.event.Level
import org.slf4j.helpers.LegacyAbstractLogger
import org.slf4j.helpers.MessageFormatter

internal class PhaseSlf4jLogger(loggerName: String) : LegacyAbstractLogger() {
    init {
        name = loggerName
    }

    /**
     * With trace disabled, the abstract base class drops trace calls before they reach
     * handleNormalizedLoggingCall.
     */
    override fun isTraceEnabled(): Boolean = false

    override fun isDebugEnabled(): Boolean = true

    override fun isInfoEnabled(): Boolean = true

    override fun isWarnEnabled(): Boolean = true

    override fun isErrorEnabled(): Boolean = true

    override fun getFullyQualifiedCallerName(): String? = null

    override fun handleNormalizedLoggingCall(
        level: Level,
        marker: Marker?,
        messagePattern: String?,
        arguments: Array<out Any?>?,
        throwable: Throwable?,
    ) {
        // basicArrayFormat fills the {} placeholders in order. For example, the pattern "sent {}
        // bytes" with arguments [42] from logger "net" gives "[net] sent 42 bytes".
        val message = "[$name] ${MessageFormatter.basicArrayFormat(messagePattern, arguments)}"
        when (level) {
            Level.ERROR -> Logger.error(message, throwable)
            Level.WARN -> Logger.warn(withThrown(message, throwable))
            Level.INFO -> Logger.info(withThrown(message, throwable))
            Level.DEBUG, Level.TRACE -> Logger.debug(withThrown(message, throwable))
        }
    }

    private fun withThrown(message: String, thrown: Throwable?): String =
        if (thrown == null) message else "$message: $thrown"
}
