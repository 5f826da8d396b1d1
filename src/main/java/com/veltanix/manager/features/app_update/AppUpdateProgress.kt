package com.veltanix.manager.features.app_update

/**
 * Progress of an in-app update: download, staging, install or failure.
 */
sealed interface AppUpdateProgress {
    /** No update in flight. */
    data object Idle : AppUpdateProgress

    /**
     * Downloading [version]; [totalBytes] may be unknown (zero or less).
     */
    data class Downloading(
        val version: String,
        val receivedBytes: Long,
        val totalBytes: Long,
    ) : AppUpdateProgress {
        /** Download progress rounded down to 5% steps, or null when the total size is unknown. */
        fun progressStep(): Float? =
            if (totalBytes <= 0L) null
            else (receivedBytes.coerceIn(0L, totalBytes) * 20L / totalBytes).toInt() / 20f
    }

    /** [version] is staged and ready to install. */
    data class ReadyToInstall(val version: String) : AppUpdateProgress

    /** Installing [version]. */
    data class Installing(val version: String) : AppUpdateProgress

    /** The last attempt failed with [reason]. */
    data class Failed(val version: String, val reason: String) : AppUpdateProgress
}
