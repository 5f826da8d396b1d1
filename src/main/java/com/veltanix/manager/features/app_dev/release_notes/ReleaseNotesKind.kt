/*
 * Names the two files kept for each version.
 */
package com.veltanix.manager.features.app_dev.release_notes

/** The two per-version release files. */
enum class ReleaseNotesKind {
    CHANGELOG,
    WHATS_NEW,
}
