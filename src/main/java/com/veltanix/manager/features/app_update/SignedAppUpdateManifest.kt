package com.veltanix.manager.features.app_update

/**
 * Manifest plus the timestamp at which it was published.
 */
data class SignedAppUpdateManifest(
    val manifest: AppUpdateManifest,
    val publishedAtEpochSeconds: Long,
)
