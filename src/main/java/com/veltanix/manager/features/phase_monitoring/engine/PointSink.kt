/*
 * Gives one chart series a place to receive its plotted points.
 */
package com.veltanix.manager.features.phase_monitoring.engine

/**
 * Receives the points of one chart series: time in milliseconds on the
 * x axis, the value on the y axis.
 */
fun interface PointSink {
    fun append(xMs: Long, y: Double)
}
