/*
 * Binds a series key and a config to a two-argument callback; each call sends the key with the
 * config's enabled flag flipped, read fresh at that moment.
 */
package com.veltanix.manager.features.phase_monitoring.ui

import com.veltanix.manager.features.phase_monitoring.redux.OverrideConfig

internal class PollingEnabledToggle(
    private val onEnabledChanged: (String, Boolean) -> Unit,
    private val seriesKey: String,
    private val config: OverrideConfig,
) : () -> Unit {
    override fun invoke(): Unit = onEnabledChanged(seriesKey, !config.enabled)
}
