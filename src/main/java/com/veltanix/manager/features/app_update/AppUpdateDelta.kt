/*
 * A serializable record of a delta package holding from, its URL, its size and its SHA-256 digest.
 */
package com.veltanix.manager.features.app_update

import kotlinx.serialization.Serializable

@Serializable
public data class AppUpdateDelta(
    val from: String,
    val url: String,
    val size: Long,
    val sha256: String,
)
