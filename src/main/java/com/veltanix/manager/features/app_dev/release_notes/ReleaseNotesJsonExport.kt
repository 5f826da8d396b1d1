package com.veltanix.manager.features.app_dev.release_notes

import java.io.File

/** The result of a JSON export. */
data class ReleaseNotesJsonExport(
    /** The files written. */
    private val written: List<File>,
    /** What to report about the export. */
    val messages: List<ReleaseNotesMessage>,
)
