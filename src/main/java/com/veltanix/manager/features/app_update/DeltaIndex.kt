package com.veltanix.manager.features.app_update

import kotlinx.serialization.Serializable

/** Manifest of a delta update: its directories, links and files. */
@Serializable
data class DeltaIndex(
    val schema: Int,
    val platform: String,
    val from: String,
    val to: String,
    val directories: List<String>,
    val links: List<DeltaLink>,
    val files: List<DeltaFile>,
)
