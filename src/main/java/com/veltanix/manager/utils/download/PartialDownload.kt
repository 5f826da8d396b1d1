/*
 * Serializable record of a download's URL, size, SHA-256 and optional HTTP validators.
 */
package com.veltanix.manager.utils.download

import kotlinx.serialization.Serializable

@Serializable
data class PartialDownload(
    val url: String,
    val size: Long,
    val sha256: String,
    val etag: String? = null,
    val lastModified: String? = null,
)
