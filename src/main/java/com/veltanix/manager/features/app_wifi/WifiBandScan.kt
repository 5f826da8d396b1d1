/*
 * The result of a band scan: channel analyses, a refusal, or a failure.
 */
package com.veltanix.manager.features.app_wifi

sealed interface WifiBandScan {
    data class Channels(val channels: List<ChannelAnalysis>) : WifiBandScan
    data object Refused : WifiBandScan
    data object Failed : WifiBandScan
}
