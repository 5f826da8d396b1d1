/*
 * A serializable record of one scanned network, holding its name, signal strength, channel and
 * band, all of which are required to construct it.
 */
package com.veltanix.manager.features.app_wifi

import kotlinx.serialization.Serializable

@Serializable
data class WifiNetwork(
    /** Network name. */
    val ssid: String,
    /** Received signal strength indicator. */
    val rssi: Int,
    /** Wi-Fi channel number. */
    val channel: Int,
    /** Frequency band. */
    val band: Int,
)
