package com.veltanix.manager.features.app_dev.release_notes

/** A problem with a draft about to be exported. [blocksExport] refuses the whole export. */
data class ReleaseNotesIssue(
    /** The text shown to the reader. */
    val message: String,
    /** True when the whole export must be refused, false for a warning. */
    val blocksExport: Boolean,
)
