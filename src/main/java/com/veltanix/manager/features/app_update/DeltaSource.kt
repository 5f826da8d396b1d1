/*
 * Serializable delta description with a required kind, while entry, base and baseSha256 may be
 * omitted and then default to null.
 */
package com.veltanix.manager.features.app_update

import kotlinx.serialization.Serializable

@Serializable
data class DeltaSource(
    val kind: String,
    val entry: String? = null,
    val base: String? = null,
    val baseSha256: String? = null,
)
