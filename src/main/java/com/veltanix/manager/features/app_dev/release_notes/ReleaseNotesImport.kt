package com.veltanix.manager.features.app_dev.release_notes

/** The result of reading the files of an existing version back into an editable draft. */
data class ReleaseNotesImport(
    /** The draft, built from the loaded files. */
    val draft: ReleaseNotesDraft,
    /** Which of the two files were found and read. */
    val loaded: Set<ReleaseNotesKind>,
    /** Anything that did not come back cleanly. */
    val messages: List<ReleaseNotesMessage>,
)
