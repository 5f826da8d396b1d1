package com.veltanix.manager.features.app_wifi

import kotlinx.serialization.Serializable

/**
 * The analysis of one Wi-Fi channel.
 */
@Serializable
data class ChannelAnalysis(
    val channel: Int,
    val rssi: Int,
    val occupancy: Int,
    val score: Int
)
