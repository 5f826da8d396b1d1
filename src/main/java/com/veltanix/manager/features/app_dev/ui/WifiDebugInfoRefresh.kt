/*
 * Captures the analyzer's debug dump for display, turning every outcome into a non-null string, so
 * the state never holds null after a run.
 */
package com.veltanix.manager.features.app_dev.ui

import androidx.compose.runtime.MutableState
import com.veltanix.logger.Logger
import com.veltanix.manager.features.app_wifi.WifiAnalyzer

/**
 * Dumps the Wi-Fi debug info into both the logger and [wifiDebugInfoState].
 */
internal class WifiDebugInfoRefresh(
    private val wifiAnalyzer: WifiAnalyzer,
    private val wifiDebugInfoState: MutableState<String?>,
) {
    suspend operator fun invoke() {
        try {
            val debugInfo = wifiAnalyzer.debugInfo
            Logger.info("Wi-Fi Debug Info:\n$debugInfo")
            // A null dump is stored as the text "null" rather than clearing the state, and the log
            // line above shows it the same way.
            wifiDebugInfoState.value = debugInfo ?: "null"
        } catch (e: Throwable) {
            Logger.info("Wi-Fi Debug Info error: ${e.message}")
            wifiDebugInfoState.value = "Error: ${e.message}"
        }
    }
}
