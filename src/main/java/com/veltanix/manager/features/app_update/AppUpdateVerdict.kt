/*
 * Outcomes of checking an update manifest, from already current to rejected with a reason.
 */
package com.veltanix.manager.features.app_update

sealed interface AppUpdateVerdict {
    data object UpToDate : AppUpdateVerdict

    data class Newer(
        val version: String,
        val asset: AppUpdatePlatformAsset,
    ) : AppUpdateVerdict

    data class Rejected(val reason: String) : AppUpdateVerdict
}
