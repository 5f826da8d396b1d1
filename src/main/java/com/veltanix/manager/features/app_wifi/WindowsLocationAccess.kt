/*
 * Turns the raw per-interface results of a WLAN probe into what the analyzer needs: whether the
 * build gates scans at all, which permission verdict the codes imply, which band scan to report,
 * and why a read came back empty. For example, a build of " 26100 " trims to 26100 and needs
 * location access, while "22631" does not, and "abc" or null does. bandScanOf routes through
 * scanVerdict, so the two always agree on denial.
 */
package com.veltanix.manager.features.app_wifi

import com.sun.jna.platform.win32.WinError.ERROR_ACCESS_DENIED
import com.sun.jna.platform.win32.WinError.ERROR_SUCCESS

/**
 * Whether a given Windows build can withhold Wi-Fi scan results behind location access:
 * builds from 25976 on do. Missing or non-numeric builds fail closed (gate present).
 */
internal fun wlanScanNeedsLocation(build: String?): Boolean =
    build?.trim()?.toIntOrNull()?.let { it >= 25976 } ?: true

/**
 * The permission verdict a probe implies. Any interface whose BSS list read succeeded
 * reads Authorized; otherwise an access-denied code from either call on any interface
 * reads Denied. Null = no useful signal. Pure.
 */
internal fun scanVerdict(interfaces: List<InterfaceScanCodes>): WifiAnalyzer.PermissionStatus? = when {
    // One successful list read outranks a denial on another interface, so interfaces [denied,
    // success] read Authorized.
    interfaces.any { it.bssList == ERROR_SUCCESS } -> WifiAnalyzer.PermissionStatus.Authorized
    interfaces.any { it.scan == ERROR_ACCESS_DENIED || it.bssList == ERROR_ACCESS_DENIED } ->
        WifiAnalyzer.PermissionStatus.Denied
    else -> null
}

/**
 * Folds a probe's per-interface outcome into a [WifiBandScan]: denial mirrors
 * [scanVerdict]; an authorized list feeds the channel scoring. Pure.
 */
internal fun bandScanOf(interfaces: List<InterfaceScanCodes>, networks: List<WifiNetwork>): WifiBandScan =
    when (scanVerdict(interfaces)) {
        WifiAnalyzer.PermissionStatus.Authorized -> WifiBandScan.Channels(
            WifiChannelScoring.analyze24GHz(networks),
        )
        WifiAnalyzer.PermissionStatus.Denied -> WifiBandScan.Refused
        else -> WifiBandScan.Failed
    }

/**
 * The shared "why this read came up empty" phrasing — null means scans ran and
 * simply found nothing. Pure.
 */
internal fun scanProblem(interfaces: List<InterfaceScanCodes>): String? = when {
    // This case is checked first because all() on an empty list is true, so an empty list would
    // otherwise report no problem.
    interfaces.isEmpty() -> "no Wi-Fi interface"
    // Interface codes can succeed while the BSS list contains no networks — absent
    // data is not a failure, only call it one when a code erred.
    interfaces.all { it.scan == ERROR_SUCCESS && it.bssList == ERROR_SUCCESS } -> null
    else -> interfaces.withIndex().joinToString("; ") { (i, c) ->
        "interface $i: WlanScan=${c.scan} WlanGetNetworkBssList=${c.bssList}"
    }
}
