/*
 * Downloads a platform installer into a per-version folder and prunes folders for versions no
 * newer than the running one. download first checks the version and the file name taken from the
 * URL, and only then builds the target path. It then hands the transfer and SHA-256 check to
 * HashVerifiedDownloader and returns a payload pointing at the finished file.
 */
package com.veltanix.manager.features.app_update

import com.veltanix.manager.utils.download.HashVerifiedDownloader
import java.net.URI
import java.net.http.HttpClient
import java.nio.file.Files
import java.nio.file.Path
import kotlin.io.path.ExperimentalPathApi
import kotlin.io.path.deleteRecursively
import kotlin.io.path.listDirectoryEntries
import kotlin.io.path.name
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

/**
 * Downloads a release installer from the platform URL in the verified manifest and writes it into
 * this installation's [channelFolder]; the transfer and the SHA-256 check are delegated to the
 * shared downloader.
 *
 * File layout: `<channelFolder>/<version>/<name from the url>`. The version must parse as a release
 * version and the file name is taken from the platform URL and restricted to safe characters.
 */
@OptIn(ExperimentalPathApi::class)
class HttpAppUpdateDownloader(
    private val channelFolder: Path,
    client: HttpClient = appUpdateHttpClient,
    retryDelays: List<Duration> = listOf(2.seconds, 5.seconds),
    stallTimeout: Duration = 60.seconds,
) : AppUpdateDownloader {
    private val downloader = HashVerifiedDownloader(client, retryDelays, stallTimeout, "Update download")

    override suspend fun download(
        version: String,
        asset: AppUpdatePlatformAsset,
        onProgress: (downloaded: Long, total: Long?) -> Unit,
    ): AppUpdatePayload {
        require(AppReleaseVersion.parse(version) != null) { "Unexpected version '$version'" }
        val fileName = URI(asset.url).path.substringAfterLast('/')
        // A URL ending in '/' yields an empty name, which fails here because the pattern needs at
        // least one character.
        require(SAFE_FILE_NAME.matches(fileName)) { "Unexpected update file name '$fileName'" }

        val target = channelFolder.resolve(version).resolve(fileName)
        downloader.download(
            url = asset.url,
            size = asset.size,
            sha256 = asset.sha256,
            target = target,
            onProgress = onProgress,
        )
        // This is reached only after the shared downloader returns, and an exception from it
        // propagates without a payload.
        return AppUpdatePayload(version = version, filePath = target.toString(), sha256 = asset.sha256)
    }

    override fun discardStaleDownloads(currentVersion: String) {
        // If the current version does not parse, nothing is deleted.
        val current = AppReleaseVersion.parse(currentVersion) ?: return
        if (!Files.isDirectory(channelFolder)) return
        channelFolder.listDirectoryEntries()
            .filter { dir -> Files.isDirectory(dir) && AppReleaseVersion.parse(dir.name)?.let { it <= current } == true }
            .forEach { it.deleteRecursively() }
    }
}
