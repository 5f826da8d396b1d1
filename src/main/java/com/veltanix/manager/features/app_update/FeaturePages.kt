/*
 * Serializable wrapper holding an ordered list of FeaturePage entries under the pages key.
 */
package com.veltanix.manager.features.app_update

import kotlinx.serialization.Serializable

@Serializable
data class FeaturePages(
    val pages: List<FeaturePage>,
)
