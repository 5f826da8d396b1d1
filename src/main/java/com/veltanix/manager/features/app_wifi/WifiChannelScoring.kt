/*
 * Turns scanned networks with band code 1 into congestion figures for channels 1 to 13. Each
 * network spreads weighted occupancy and linear power over nearby channels. The sums then become a
 * dBm level, a rounded occupancy and a 0–100 score.
 */
package com.veltanix.manager.features.app_wifi

import kotlin.math.abs
import kotlin.math.log10
import kotlin.math.pow
import kotlin.math.roundToInt

object WifiChannelScoring {
    private val channelRange = 1..13

    fun analyze24GHz(networks: List<WifiNetwork>): List<ChannelAnalysis> {
        val occupancy = DoubleArray(channelRange.last + 1)
        val powerMw = DoubleArray(channelRange.last + 1)
        networks
            .asSequence()
            .filter { it.band == 1 && it.channel in channelRange }
            .forEach { network ->
                val networkPowerMw = dbmToMilliwatts(network.rssi)
                for (channel in channelRange) {
                    // For example, a network on channel 6 adds 1.0 to channel 6, 0.65 to channels
                    // 5 and 7, and 0.30 to channels 4 and 8.
                    val weight = overlapWeight(abs(channel - network.channel))
                    if (weight <= 0.0) continue
                    occupancy[channel] += weight
                    powerMw[channel] += networkPowerMw * weight
                }
            }

        return channelRange.map { channel ->
            val interference = occupancy[channel]
            // Power is summed in milliwatts before conversion, so two -50 dBm networks on one
            // channel give -47 dBm.
            val rssi = toDbm(powerMw[channel])
            ChannelAnalysis(
                channel = channel,
                rssi = rssi,
                occupancy = interference.roundToInt(),
                score = score(interference = interference, rssi = rssi),
            )
        }
    }

    private fun overlapWeight(delta: Int): Double = when (delta) {
        0 -> 1.0
        1 -> 0.65
        2 -> 0.30
        else -> 0.0
    }

    private fun dbmToMilliwatts(dbm: Int): Double = 10.0.pow(dbm / 10.0)

    private fun toDbm(powerMw: Double): Int {
        if (powerMw <= 0.0) return -100
        return (10.0 * log10(powerMw)).roundToInt()
    }

    private fun score(interference: Double, rssi: Int): Int {
        val occupancyScore = (interference / 12.0).coerceIn(0.0, 1.0)
        val signalScore = ((rssi - (-100)) / 50.0).coerceIn(0.0, 1.0)
        // More occupancy and a stronger signal both raise the score. For example, interference 3
        // at -50 dBm gives 0.6*0.25 + 0.4*1.0 = 0.55, so the score is 55.
        return ((0.6 * occupancyScore + 0.4 * signalScore) * 100).roundToInt()
    }
}
