/*
 * Exports the current draft as JSON into the chosen folder and records the outcome in the shared
 * result state, either as the export's messages or as a failure message.
 */
package com.veltanix.manager.features.app_dev.release_notes.ui

import androidx.compose.runtime.MutableState

import com.veltanix.manager.features.app_dev.release_notes.ReleaseNotesDraft
import com.veltanix.manager.features.app_dev.release_notes.ReleaseNotesFolder
import com.veltanix.manager.features.app_dev.release_notes.exportReleaseNotesJson

import java.io.File

import kotlinx.coroutines.CoroutineScope

/**
 * Exports the draft as JSON into [target] and stores the export messages, or a
 * message describing the failure, in [resultState].
 *
 * A failure becomes a message instead of propagating.
 */
internal suspend fun CoroutineScope.exportReleaseNotesToFolder(
    target: File,
    draftState: MutableState<ReleaseNotesDraft>,
    folderState: MutableState<ReleaseNotesFolder?>,
    resultState: MutableState<EditorResult?>,
) {
    runCatching {
        // The draft and folder values are read once here, when the export starts.
        exportReleaseNotesJson(
            draftState.value,
            target,
            folderState.value,
            ::readPickedBytes,
        )
    }.onSuccess { export ->
        resultState.value = EditorResult(export.messages)
    }.onFailure {
        resultState.value = exportFailure(it)
    }
}
