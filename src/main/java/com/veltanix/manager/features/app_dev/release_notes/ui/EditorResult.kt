package com.veltanix.manager.features.app_dev.release_notes.ui

import com.veltanix.manager.features.app_dev.release_notes.ReleaseNotesMessage

/** What the editor hands back: its messages. */
internal data class EditorResult(
    val messages: List<ReleaseNotesMessage>,
)
