/*
 * Serializable installer download with its size and SHA-256 digest; deltas default to an empty
 * list when absent.
 */
package com.veltanix.manager.features.app_update

import kotlinx.serialization.Serializable

@Serializable
data class AppUpdatePlatformAsset(
    val kind: String,
    val url: String,
    val size: Long,
    val sha256: String,
    val deltas: List<AppUpdateDelta> = emptyList(),
)
