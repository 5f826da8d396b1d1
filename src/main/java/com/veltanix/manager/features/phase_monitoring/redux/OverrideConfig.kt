/*
 * Per-series override settings, disabled by default, with threshold percent kept as text.
 */
package com.veltanix.manager.features.phase_monitoring.redux

data class OverrideConfig(val enabled: Boolean = false, val thresholdPercentText: String = "10")
