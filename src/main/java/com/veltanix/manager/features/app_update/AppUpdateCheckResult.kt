package com.veltanix.manager.features.app_update

/**
 * Outcome of an on-demand update check.
 */
public sealed interface AppUpdateCheckResult {
    /** A package newer than the running build was published. */
    public data class Available(val availability: AppUpdateAvailability) : AppUpdateCheckResult

    /** The running build is the latest. */
    public data class UpToDate(val currentVersion: String) : AppUpdateCheckResult

    /** The published package cannot be fetched here. */
    public data class Unavailable(private val reason: String) : AppUpdateCheckResult

    /** The check never reached a verdict. */
    public data class Failed(private val reason: String) : AppUpdateCheckResult
}
