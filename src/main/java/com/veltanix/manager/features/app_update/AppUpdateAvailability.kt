/*
 * Holds the update state, and its defaults mean no update, placeholder versions, no release notes
 * and no release date.
 */
package com.veltanix.manager.features.app_update

public data class AppUpdateAvailability(
    public val isAvailable: Boolean = false,
    public val currentVersion: String = "0.0.0",
    public val currentVersionFromRepository: String = "0.0.0",

    public val releaseNotesByLanguage: Map<String, List<String>> = emptyMap(),
    public val releaseDate: String? = null,
)
