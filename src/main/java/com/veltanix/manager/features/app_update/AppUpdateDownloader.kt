/*
 * Abstracts fetching an update asset for a version, reporting progress where totalBytes may be
 * null when the size is unknown.
 */
package com.veltanix.manager.features.app_update

interface AppUpdateDownloader {
    suspend fun download(
        version: String,
        asset: AppUpdatePlatformAsset,
        onProgress: (downloadedBytes: Long, totalBytes: Long?) -> Unit,
    ): AppUpdatePayload

    /** Cleans up downloads that are stale relative to [currentVersion]. */
    fun discardStaleDownloads(currentVersion: String)
}
