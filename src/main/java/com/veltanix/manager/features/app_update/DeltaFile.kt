package com.veltanix.manager.features.app_update

import kotlinx.serialization.Serializable

/**
 * Serializable record of one file a delta produces, with its expected digest.
 */
@Serializable
data class DeltaFile(
    val path: String,
    private val size: Long,
    val sha256: String,
    val mode: Int,
    val source: DeltaSource,
)
