/*
 * Fixed lookup from platform name to installer kind.
 */
package com.veltanix.manager.features.app_update

/**
 * The installer kind expected for each platform this updater supports,
 * null for the rest.
 */
object AppUpdatePlatforms {
    /**
     * Exact, case-sensitive match; both Mac architectures share app-zip.
     */
    fun expectedKind(platform: String): String? = when (platform) {
        "windows-amd64" -> "nsis"
        "mac-amd64", "mac-aarch64" -> "app-zip"
        else -> null
    }
}
