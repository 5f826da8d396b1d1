/*
 * Supplies SLF4J with the app's logger factory, a basic marker factory and an MDC adapter that
 * keeps no context.
 */
package com.veltanix.manager.utils

import org.slf4j.ILoggerFactory
import org.slf4j.IMarkerFactory
import org.slf4j.helpers.BasicMarkerFactory
import org.slf4j.helpers.NOPMDCAdapter
import org.slf4j.spi.MDCAdapter
import org.slf4j.spi.SLF4JServiceProvider

/**
 * SLF4J service provider that routes SLF4J logging to the app's logger.
 */
class PhaseSlf4jServiceProvider : SLF4JServiceProvider {
    override fun getLoggerFactory(): ILoggerFactory = loggerFactory
    override fun getMarkerFactory(): IMarkerFactory = markerFactory
    override fun getMDCAdapter(): MDCAdapter = mdcAdapter
    override fun getRequestedApiVersion(): String = "2.0.99"
    /**
     * Nothing needs setting up here, because all three factories are created when the provider is
     * constructed.
     */
    override fun initialize() {}

    private val loggerFactory = PhaseSlf4jLoggerFactory()
    private val markerFactory = BasicMarkerFactory()
    private val mdcAdapter = NOPMDCAdapter()
}
