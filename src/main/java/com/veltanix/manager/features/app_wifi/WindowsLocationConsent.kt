/*
 * Reduces three consent strings to a single hint, comparing each one case-insensitively.
 */
package com.veltanix.manager.features.app_wifi

/**
 * The host-level location signals that can withhold WLAN scan results on Windows:
 * the device, per-user and desktop-apps values. Each value is null when the machine
 * doesn't say. Pure.
 */
internal data class WindowsLocationConsent(val device: String?, val user: String?, val desktopApps: String?) {
    /**
     * The consent store's statement of intent — not the access verdict. A Deny
     * anywhere reads Denied; Allow on the device value reads Authorized; everything
     * else is NotDetermined.
     */
    fun hint(): WifiAnalyzer.PermissionStatus = when {
        // Deny wins over Allow, so device "Allow" with user "deny" reads Denied, and a null value
        // never matches.
        listOf(device, user, desktopApps).any { it.equals("Deny", ignoreCase = true) } ->
            WifiAnalyzer.PermissionStatus.Denied
        // Only the device value can grant access, so user "Allow" with a null device reads
        // NotDetermined.
        device.equals("Allow", ignoreCase = true) ->
            WifiAnalyzer.PermissionStatus.Authorized
        else -> WifiAnalyzer.PermissionStatus.NotDetermined
    }
}
