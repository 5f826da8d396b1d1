/*
 * Gathers every problem with a release-notes draft into one list, each marked as blocking the
 * export or only warning, through the two small list helpers below. The version comes first: if it
 * does not parse, the file-key clash, overwrite and newer-than-build checks are all skipped. Then
 * come the content checks, each page's title, text and picture, and a final scan of all text for
 * em dashes. Picture existence is decided by the caller's lambdas, so this function reads no files
 * itself.
 */
@file:JvmName("ReleaseNotesIssueKt")

package com.veltanix.manager.features.app_dev.release_notes

import com.veltanix.manager.features.app_update.AppReleaseVersion
import com.veltanix.manager.features.app_update.releaseNotesFileKey

private val emDash = 0x2014.toChar()

private fun MutableList<ReleaseNotesIssue>.blocking(message: String) {
    add(ReleaseNotesIssue(message = message, blocksExport = true))
}

private fun MutableList<ReleaseNotesIssue>.warning(message: String) {
    add(ReleaseNotesIssue(message = message, blocksExport = false))
}

/**
 * Checks a draft before it is exported.
 *
 * @param existingVersions the versions that already have notes.
 * @param runningVersion the build running the app, read only for the newer-than-this-build warning.
 * @param overwriteConfirmed true once the reader has confirmed replacing an existing release's notes.
 * @param isBundledPictureMissing true if a bundled picture name is missing.
 * @param isPickedPictureMissing true if a picked picture path is missing.
 */
fun ReleaseNotesDraft.issues(
    existingVersions: List<String>,
    runningVersion: String,
    overwriteConfirmed: Boolean,
    isBundledPictureMissing: (name: String) -> Boolean,
    isPickedPictureMissing: (path: String) -> Boolean,
): List<ReleaseNotesIssue> {
    val list = mutableListOf<ReleaseNotesIssue>()

    val parsed = AppReleaseVersion.parse(version)
    if (parsed == null) {
        list.blocking("The version must be dotted numbers, like 0.7.1.")
    } else {
        // A different version string with the same file key would write over the same files. `it
        // != version` keeps the version from matching itself, and only the first clash is
        // reported.
        existingVersions
            .firstOrNull { it != version && releaseNotesFileKey(it) == releaseNotesFileKey(version) }
            ?.let { list.blocking("$version would share its file names with $it.") }
        // When loadedVersion equals version, the draft was read from that version's files, so
        // replacing them needs no separate confirmation.
        if (version in existingVersions && loadedVersion != version && !overwriteConfirmed) {
            list.blocking("$version already has notes: load them, or confirm the overwrite.")
        }
        // An unparsable running version gives no warning, and the comparison uses
        // AppReleaseVersion ordering.
        AppReleaseVersion.parse(runningVersion)
            ?.takeIf { parsed > it }
            ?.let { list.warning("$version is newer than this build ($runningVersion): the menus list it once the app is.") }
    }

    if (changelogEntries.isEmpty() && pages.isEmpty()) {
        list.blocking("Nothing to export: add a changelog line or a page.")
    }
    if (changelogEntries.isNotEmpty() && releaseDate.isBlank()) {
        list.warning("The release date is empty.")
    }
    // Any size difference between changelog and changelogEntries is reported as blank lines being
    // dropped.
    if (changelog.size != changelogEntries.size) {
        list.warning("Empty changelog lines are left out.")
    }

    for ((index, page) in pages.withIndex()) {
        // Pages are numbered from 1 for the reader.
        val number = index + 1
        if (page.title.isBlank()) list.warning("Page $number has no title.")
        if (page.content.isBlank()) list.warning("Page $number has no text.")
        // A missing picked file blocks the export, while a missing bundled name only warns. Other
        // picture kinds are not checked.
        when (val picture = page.picture) {
            is DraftPicture.Picked ->
                if (isPickedPictureMissing(picture.path)) {
                    list.blocking("The picture of page $number is gone: ${picture.path}")
                }
            is DraftPicture.Bundled ->
                if (isBundledPictureMissing(picture.name)) {
                    list.warning("The picture of page $number is not bundled: ${picture.name}")
                }
            else -> Unit
        }
    }

    // Every text of the draft is checked for em dashes.
    val text = listOf(releaseDate) + changelog + pages.flatMap { listOf(it.title, it.content) }
    if (text.any { emDash in it }) {
        list.blocking("Em dashes are not allowed in the repository: replace them.")
    }

    // The issues come in check order, and an empty list means nothing was found.
    return list
}
