/*
 * Serializable page with required title and content, while picture may be omitted and then decodes
 * as null.
 */
package com.veltanix.manager.features.app_update

import kotlinx.serialization.Serializable

@Serializable
data class FeaturePage(
    val title: String,
    val content: String,
    val picture: String? = null,
)
