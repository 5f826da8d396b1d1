/*
 * Holds the editor's form as an immutable data class with derived, recomputed views, plus list
 * helpers that return changed copies for use with copy().
 */
package com.veltanix.manager.features.app_dev.release_notes

import com.veltanix.manager.features.app_update.AppReleaseVersion

/** The form behind the editor: version, release date, changelog lines and pages. */
data class ReleaseNotesDraft(
    val version: String,
    val releaseDate: String,
    val changelog: List<String> = emptyList(),
    val pages: List<DraftPage> = emptyList(),
    /** Version the draft was loaded from, or null. */
    val loadedVersion: String? = null,
) {
    /** Changelog lines trimmed, with blank ones dropped. */
    val changelogEntries: List<String>
        get() = changelog.map { it.trim() }.filter { it.isNotEmpty() }

    /** A JSON needs a parsable version and at least one changelog entry or page. */
    val canExportJson: Boolean
        get() = AppReleaseVersion.parse(version) != null &&
            (changelogEntries.isNotEmpty() || pages.isNotEmpty())
}

/** A copy with [item] swapped in at [index]. */
fun <T> List<T>.replacedAt(index: Int, item: T): List<T> =
    toMutableList().also { it[index] = item }

/** A copy without the entry at [index]. */
fun <T> List<T>.removedAt(index: Int): List<T> =
    toMutableList().also { it.removeAt(index) }

/** A copy with the entry at [from] moved to [to], or the list unchanged when out of range. */
fun <T> List<T>.moved(from: Int, to: Int): List<T> {
    // Both indices are checked against the original list; because `to` is at most size-1, it stays
    // valid for the shortened list after removal.
    if (from !in indices || to !in indices) return this
    // Example: [a, b, c].moved(0, 2) removes a to give [b, c], then inserts it at 2 to give [b, c,
    // a].
    return toMutableList().apply { add(to, removeAt(from)) }
}
