package com.veltanix.manager.features.app_update

/** Which asset this running app is, for matching a feed entry. */
data class AppUpdateTarget(
    /** Product key. */
    val product: String,
    /** Channel within the product. */
    val channel: String,
    /** Platform+arch, e.g. "mac-aarch64", "windows-amd64". */
    val platform: String,
    /** Version of the running build. */
    val currentVersion: String,
)
