package com.veltanix.manager.features.app_update

import kotlinx.serialization.Serializable

/** Link entry of a delta manifest: the link's path and its target. */
@Serializable
data class DeltaLink(
    val path: String,
    val target: String,
)
