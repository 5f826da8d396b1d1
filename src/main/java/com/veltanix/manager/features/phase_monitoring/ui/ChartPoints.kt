/*
 * Holds paired x and y lists that are handed to the chart for plotting.
 */
package com.veltanix.manager.features.phase_monitoring.ui

internal class ChartPoints(val xs: List<Long>, val ys: List<Double>)
