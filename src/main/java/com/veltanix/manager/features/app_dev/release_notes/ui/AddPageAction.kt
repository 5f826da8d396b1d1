package com.veltanix.manager.features.app_dev.release_notes.ui

import androidx.compose.runtime.MutableState

import com.veltanix.manager.features.app_dev.release_notes.ReleaseNotesDraft

/** "Add page" action, capturing the editor state it works on. */
internal fun addPageAction(
    draft: MutableState<ReleaseNotesDraft>,
    result: MutableState<EditorResult?>,
    previewPage: MutableState<Int>,
): () -> Unit = { addPage(draft, result, previewPage) }
