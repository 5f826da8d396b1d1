/*
 * A serializable record of one scanned network, holding its name, signal strength, channel and
 * band, all of which are required to construct it.
 */
package com.veltanix.manager.features.app_wifi

import kotlinx.serialization.Serializable

@Serializable
actual data class WifiNetwork(
    /** Network name. */
    actual val ssid: String,
    /** Received signal strength indicator. */
    actual val rssi: Int,
    /** Wi-Fi channel number. */
    actual val channel: Int,
    /** Frequency band. */
    actual val band: Int,
)
