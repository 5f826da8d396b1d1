/*
 * Bridges one suspending 2.4 GHz band scan into Compose state, so the Dev Menu can redraw with the
 * new WifiBandScan once the scan returns.
 */
package com.veltanix.manager.features.app_dev.ui

import androidx.compose.runtime.MutableState
import com.veltanix.logger.Logger
import com.veltanix.manager.features.app_wifi.WifiAnalyzer
import com.veltanix.manager.features.app_wifi.WifiBandScan

/**
 * Runs the 2.4 GHz band analysis, stores the result in [analysisResultState] and logs it.
 */
internal class Wifi24GhzAnalysis(
    private val wifiAnalyzer: WifiAnalyzer,
    private val analysisResultState: MutableState<WifiBandScan?>,
) {
    suspend operator fun invoke() {
        // The state is written first and then read back for the log line, so the log shows what
        // was stored, including null.
        analysisResultState.value = wifiAnalyzer.analyze24GHzBand()
        val result = analysisResultState.value
        Logger.info("Dev Menu: 2.4GHz Band analysis: $result")
    }
}
