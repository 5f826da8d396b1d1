/*
 * Picks release notes by trying the lowercased language, then en, then any language, and returns
 * null when there are none. A missing date becomes an empty string.
 */
@file:JvmName("AppUpdateAvailabilityKt")

package com.veltanix.manager.features.app_update

public fun AppUpdateAvailability.releaseNotesFor(
    language: String,
): AppUpdateDescription? {
    val notes =
        releaseNotesByLanguage[language.lowercase()]
            ?: releaseNotesByLanguage["en"]
            ?: releaseNotesByLanguage.values.firstOrNull()
            ?: return null
    return AppUpdateDescription(
        releaseDate.orEmpty(),
        notes,
    )
}
