package com.veltanix.manager.features.app_dev.release_notes

import java.io.File

/** What the Export buttons hand back: the draft as it was written, plus what went to disk. */
data class ReleaseNotesExport(
    val draft: ReleaseNotesDraft,
    val written: List<File>,
    val notes: List<String>,
)
