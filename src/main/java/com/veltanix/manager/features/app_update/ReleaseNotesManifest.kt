package com.veltanix.manager.features.app_update

import kotlinx.serialization.Serializable

/**
 * Bundled as files/appUpdateFeatureDescription/release_notes.json.
 * Each string is a release version name.
 */
@Serializable
data class ReleaseNotesManifest(
    val versions: List<String>,
)
