/*
 * Exposes the download module's HTTP client and SHA-256 helper to the update code and defines the
 * file-name pattern the downloader checks.
 */
package com.veltanix.manager.features.app_update

import com.veltanix.manager.utils.download.downloadHttpClient
import java.net.http.HttpClient
import java.nio.file.Path
import java.nio.file.Paths

internal val SAFE_FILE_NAME = Regex("[A-Za-z0-9._-]+")

/** The HTTP client used for both the check and the download. */
val appUpdateHttpClient: HttpClient get() = downloadHttpClient

/** SHA-256 of a file as hex. */
fun sha256Hex(file: Path): String = com.veltanix.manager.utils.download.sha256Hex(file)

/**
 * Converts the string with Paths.get and uses the Path overload.
 */
fun sha256Hex(file: String): String = sha256Hex(Paths.get(file))
