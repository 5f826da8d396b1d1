/*
 * Maps each dropdown choice to an exact log-level match, with ALL passing every entry.
 */
package com.veltanix.manager.features.app_dev.logs

import com.veltanix.logger.LogLevel

/**
 * Level dropdown. [ALL] accepts any level; each other value accepts exactly that
 * one [LogLevel].
 */
enum class LogLevelFilter(val label: String, private val level: LogLevel?) {
    ALL("ALL", null),
    ERROR("ERROR", LogLevel.ERROR),
    WARN("WARN", LogLevel.WARNING),
    INFO("INFO", LogLevel.INFO),
    DEBUG("DEBUG", LogLevel.DEBUG);

    /**
     * There is no severity ranking here, so ERROR does not also admit WARN.
     */
    fun accepts(level: LogLevel): Boolean = this.level == null || this.level == level
}
