/*
 * Serializable release notes for an update; the JSON key release_date maps onto releaseDate.
 */
package com.veltanix.manager.features.app_update

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AppUpdateDescription(
    @SerialName("release_date") val releaseDate: String,
    val changelog: List<String>,
)
