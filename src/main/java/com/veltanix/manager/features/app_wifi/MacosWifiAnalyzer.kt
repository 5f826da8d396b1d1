/*
 * Connects the Wi-Fi analyzer to the native MacosApi for permission, settings, Wi-Fi state and
 * scans. The permission status flows from a native callback and from polls into one PushedStatus,
 * while each scan string goes to macosBandScan and its problems go to a ProblemLog that logs only
 * changes.
 */
package com.veltanix.manager.features.app_wifi

import com.veltanix.logger.Logger
import com.veltanix.manager.platform.macos.api.LocationPermissionCallback
import com.veltanix.manager.platform.macos.api.MacosApi
import kotlinx.coroutines.flow.StateFlow
import kotlinx.serialization.json.Json

/**
 * The macOS implementation of [WifiAnalyzer].
 *
 * The permission status is a [PushedStatus] that only moves on a fresh push (the
 * callback registered from [init]) or a re-poll (see [PushedStatus]).
 */
class MacosWifiAnalyzer : WifiAnalyzer {

    /**
     * Lenient [Json] for decoding the scan results returned by the native side; unknown
     * keys are ignored. Decoding errors are handled by [macosBandScan].
     */
    private val json = Json { ignoreUnknownKeys = true }

    private val status = PushedStatus<WifiAnalyzer.PermissionStatus>(WifiAnalyzer.PermissionStatus.NotDetermined)

    // Logs scan problems only when they change.
    private val scanLog = ProblemLog("macOS Wi-Fi scan")

    // Kept as a field so the registered callback stays referenced.
    private val statusCallback = LocationPermissionCallback { code -> status.push(macosLocationStatus(code)) }

    override val permissionStatus: StateFlow<WifiAnalyzer.PermissionStatus> = status.value

    /**
     * The callback is registered before the seed poll, so a push that lands while the poll reads
     * wins over the poll's older value; if registration fails, the status changes only through
     * refreshLocationPermissionStatus.
     */
    init {
        try {
            MacosApi.INSTANCE.setLocationPermissionCallback(statusCallback) // push every auth change
        } catch (e: Throwable) {
            Logger.warn("Could not register the macOS location status callback: ${e.asciiReason()}")
        }
        refreshLocationPermissionStatus() // seed the current status; pushes keep it updated after
    }

    /**
     * A native read that throws here propagates to the caller, and the stored status is left
     * unchanged.
     */
    override fun refreshLocationPermissionStatus() = status.poll {
        macosLocationStatus(MacosApi.INSTANCE.getLocationPermissionStatus())
    }

    override fun requestAllowLocationPermission() {
        MacosApi.INSTANCE.requestLocationPermission()
    }

    override fun openLocationSettings() {
        MacosApi.INSTANCE.openLocationSettings()
    }

    override fun requestEnableWifi() {
        // Opens the Network settings pane so the user can turn Wi-Fi on.
        try {
            // waitFor blocks the caller until the open command exits; failures are logged, not
            // rethrown.
            ProcessBuilder("open", "x-apple.systempreferences:com.apple.preference.network")
                .start()
                .waitFor()
        } catch (e: Exception) {
            Logger.error("Failed to open Network settings on macOS", e)
        }
    }

    override fun analyze24GHzBand(): WifiBandScan {
        // Prompt for location permission if it was never granted or denied yet.
        if (permissionStatus.value == WifiAnalyzer.PermissionStatus.NotDetermined) {
            requestAllowLocationPermission()
        }
        val s = try {
            MacosApi.INSTANCE.scanWifi()
        } catch (e: Throwable) {
            scanLog.report("scan threw ${e.asciiReason()}")
            return WifiBandScan.Failed
        }
        // Reporting null when the scan succeeds clears the last problem, so a recovery is logged
        // once.
        val scan = macosBandScan(json, s)
        scanLog.report(
            when {
                s == null -> "no Wi-Fi interface, or the scan failed"
                scan == WifiBandScan.Failed -> "unreadable scan result"
                else -> null
            }
        )
        return scan
    }

    /**
     * Any nonzero native result counts as enabled.
     */
    override fun isWifiEnabled(): Boolean = MacosApi.INSTANCE.isWifiEnabled() != 0

    override val debugInfo: String get() = MacosApi.INSTANCE.getWifiDebugInfo()
}
