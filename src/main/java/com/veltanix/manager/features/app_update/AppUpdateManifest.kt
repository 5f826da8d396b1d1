/*
 * Holds the decoded inner manifest, which AppUpdateManifestVerifier parses only after its
 * signature check passes.
 */
package com.veltanix.manager.features.app_update

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Missing notes or platforms decode as empty maps.
 */
@Serializable
data class AppUpdateManifest(
    val schema: Int,
    val product: String,
    val channel: String,
    val version: String,
    @SerialName("published_at") val publishedAt: String,
    val notes: Map<String, List<String>> = emptyMap(),
    val platforms: Map<String, AppUpdatePlatformAsset> = emptyMap(),
)
