/*
 * Writes the analyzer's current Wi-Fi on/off reading into shared Compose state for the Dev Menu,
 * logging it along the way.
 */
package com.veltanix.manager.features.app_dev.ui

import androidx.compose.runtime.MutableState
import com.veltanix.logger.Logger
import com.veltanix.manager.features.app_wifi.WifiAnalyzer

/**
 * Refreshes the location permission status, then queries the current Wi-Fi radio state
 * and records it in [wifiEnabledState].
 */
internal class WifiStatusRefresh(
    private val wifiAnalyzer: WifiAnalyzer,
    private val wifiEnabledState: MutableState<Boolean?>,
) {
    suspend operator fun invoke() {
        // Permission status is refreshed before isWifiEnabled is read, so the reading is taken
        // after the latest permission check.
        wifiAnalyzer.refreshLocationPermissionStatus()
        val enabled = wifiAnalyzer.isWifiEnabled()
        Logger.info("Dev Menu: Wi-Fi enabled: $enabled")
        wifiEnabledState.value = enabled
    }
}
