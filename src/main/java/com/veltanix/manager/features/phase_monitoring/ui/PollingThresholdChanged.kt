/*
 * Binds a series key so that each text received is forwarded unchanged to the callback together
 * with that key.
 */
package com.veltanix.manager.features.phase_monitoring.ui

internal class PollingThresholdChanged(
    private val onThresholdChanged: (String, String) -> Unit,
    private val seriesKey: String,
) : (String) -> Unit {
    override fun invoke(it: String): Unit = onThresholdChanged(seriesKey, it)
}
