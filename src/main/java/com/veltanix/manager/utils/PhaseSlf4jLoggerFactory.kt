/*
 * Creates one PhaseSlf4jLogger per name and caches it, so repeated getLogger calls for the same
 * name return the same instance.
 */
package com.veltanix.manager.utils

import org.slf4j.ILoggerFactory
import org.slf4j.Logger
import java.util.concurrent.ConcurrentHashMap

internal class PhaseSlf4jLoggerFactory : ILoggerFactory {
    override fun getLogger(name: String): Logger = loggers.computeIfAbsent(name, ::PhaseSlf4jLogger)

    private val loggers = ConcurrentHashMap<String, Logger>()
}
