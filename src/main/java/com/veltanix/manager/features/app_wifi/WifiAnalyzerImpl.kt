/*
 * Picks a platform-specific analyzer once, at construction, and forwards every call to it. On
 * macOS and Windows a real implementation answers. On any other platform each call falls back to a
 * fixed result, so callers never check the platform themselves.
 */
package com.veltanix.manager.features.app_wifi

import com.veltanix.manager.utils.DesktopPlatform

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class WifiAnalyzerImpl(scope: CoroutineScope) : WifiAnalyzer {
    /**
     * The scope is passed only to the Windows analyzer.
     */
    private val delegate: WifiAnalyzer? = when (DesktopPlatform.current) {
        DesktopPlatform.MacOS -> MacosWifiAnalyzer()
        DesktopPlatform.Windows -> WindowsWifiAnalyzer(scope)
        else -> null
    }

    /**
     * Without a delegate the status is a constant Authorized, so it never asks for permission.
     */
    override val permissionStatus: StateFlow<WifiAnalyzer.PermissionStatus> = delegate?.permissionStatus
        ?: MutableStateFlow(WifiAnalyzer.PermissionStatus.Authorized).asStateFlow()

    override fun refreshLocationPermissionStatus() = delegate?.refreshLocationPermissionStatus() ?: Unit

    override fun requestAllowLocationPermission() = delegate?.requestAllowLocationPermission() ?: Unit

    override fun openLocationSettings() = delegate?.openLocationSettings() ?: Unit

    override fun requestEnableWifi() = delegate?.requestEnableWifi() ?: Unit

    /**
     * Without a delegate the scan reports Failed and isWifiEnabled reports false.
     */
    override fun analyze24GHzBand(): WifiBandScan = delegate?.analyze24GHzBand() ?: WifiBandScan.Failed

    override fun isWifiEnabled(): Boolean = delegate?.isWifiEnabled() ?: false

    override val debugInfo: String? get() = delegate?.debugInfo
}
