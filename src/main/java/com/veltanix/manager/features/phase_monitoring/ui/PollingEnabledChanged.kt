/*
 * Binds a series key so that each Boolean received is forwarded to the callback together with that
 * key.
 */
package com.veltanix.manager.features.phase_monitoring.ui

internal class PollingEnabledChanged(
    private val onEnabledChanged: (String, Boolean) -> Unit,
    private val seriesKey: String,
) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) = onEnabledChanged(seriesKey, enabled)
}
