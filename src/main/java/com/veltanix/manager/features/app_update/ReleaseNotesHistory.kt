package com.veltanix.manager.features.app_update

/** Which release notes have been shown to the user. */
data class ReleaseNotesHistory(
    /** Versions whose changelog has been shown. */
    val changelogVersions: List<String> = emptyList(),
    /** Versions whose "what's new" has been shown. */
    val whatsNewVersions: List<String> = emptyList(),
)
