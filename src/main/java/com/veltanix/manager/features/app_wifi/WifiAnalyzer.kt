/*
 * Defines a platform-neutral Wi-Fi contract: an observable permission state, actions that ask for
 * permission, settings or Wi-Fi, and a band scan returning WifiBandScan.
 */
package com.veltanix.manager.features.app_wifi

import kotlinx.coroutines.flow.StateFlow

interface WifiAnalyzer {
    enum class PermissionStatus { NotDetermined, Denied, Authorized }

    val permissionStatus: StateFlow<PermissionStatus>

    fun refreshLocationPermissionStatus()

    fun requestAllowLocationPermission()

    fun openLocationSettings()

    fun requestEnableWifi()

    fun analyze24GHzBand(): WifiBandScan

    fun isWifiEnabled(): Boolean

    val debugInfo: String?
}
