/*
 * Holds update state in serializable form under snake_case keys; every field defaults to null, so
 * missing keys decode as absent.
 */
package com.veltanix.manager.features.app_update

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AppUpdatePersistedState(
    @SerialName("last_published_at")
    val lastPublishedAtEpochSeconds: Long? = null,
    @SerialName("attempted_version")
    val attemptedVersion: String? = null,
    @SerialName("attempted_from")
    val attemptedFromVersion: String? = null,
)
