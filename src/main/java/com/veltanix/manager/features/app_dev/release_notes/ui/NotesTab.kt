/*
 * Pairs each body tab of the editor with its display label.
 */
package com.veltanix.manager.features.app_dev.release_notes.ui

/** The two body tabs of the release notes editor. */
internal enum class NotesTab(val label: String) {
    CHANGELOG("Changelog"),
    WHATS_NEW("What's new"),
}
