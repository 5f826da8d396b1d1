/*
 * Holds the state and handlers of a release-notes editor screen and lays out its bottom-bar export
 * buttons. One EditorState bundles the Compose state holders. Every handler reads the current
 * draft from it and writes back a copied draft rather than changing pages in place. Page edits go
 * through edit(), which clears the last result, while export, import and file drops set lastResult
 * to the messages they produce. File drops are sorted by fileDrop and sent either to the JSON
 * import or to one page's picture.
 */
package com.veltanix.manager.features.app_dev.release_notes.ui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.veltanix.manager.features.app_dev.release_notes.DraftPage
import com.veltanix.manager.features.app_dev.release_notes.DraftPicture
import com.veltanix.manager.features.app_dev.release_notes.FileDrop
import com.veltanix.manager.features.app_dev.release_notes.ReleaseNotesDraft
import com.veltanix.manager.features.app_dev.release_notes.ReleaseNotesFolder
import com.veltanix.manager.features.app_dev.release_notes.ReleaseNotesKind
import com.veltanix.manager.features.app_dev.release_notes.ReleaseNotesMessage
import com.veltanix.manager.features.app_dev.release_notes.replacedAt
import com.veltanix.manager.features.app_dev.release_notes.exportMessages
import com.veltanix.manager.features.app_dev.release_notes.importReleaseNotesJson
import com.veltanix.manager.features.app_dev.release_notes.fileDrop
import com.veltanix.manager.ui_components.buttons.PhaseButton
import io.github.vinceglb.filekit.PlatformFile
import kotlinx.collections.immutable.PersistentList
import kotlinx.collections.immutable.persistentListOf
import java.io.File

/** The editor's tabs. */
private sealed interface NotesTab {
  data object WhatsNew : NotesTab

  data object Offline : NotesTab

  data object Others : NotesTab
}

/**
 * Maps each notes kind to the tab that shows it; the when has no else branch, so every kind needs
 * its own tab here.
 */
private val ReleaseNotesKind.tab: NotesTab
  get() =
      when (this) {
        ReleaseNotesKind.WHATS_NEW -> NotesTab.WhatsNew
        ReleaseNotesKind.OFFLINE -> NotesTab.Offline
      }

/** The messages of the last export, import or file drop. */
internal data class EditorResult(val messages: List<ReleaseNotesMessage>)

/** The editor's state holders, shared by its handlers. */
private class EditorState(
    val folder: MutableState<ReleaseNotesFolder?>,
    val versions: MutableState<List<String>>,
    val draft: MutableState<ReleaseNotesDraft>,
    val dirty: MutableState<Boolean>,
    val activeTab: MutableState<NotesTab>,
    val activePage: MutableState<Int>,
    val lastResult: MutableState<EditorResult?>,
    val pictureTarget: MutableState<Int?>,
) {
  /** Replaces the draft and clears the last result. */
  fun edit(newDraft: ReleaseNotesDraft) {
    draft.value = newDraft
    lastResult.value = null
  }
}

// Editor state and handlers

private fun exportTo(editorState: EditorState, folder: ReleaseNotesFolder) {
  // runCatching turns any exception from export into a failure. On success the draft is replaced
  // by the returned one and dirty is cleared. On failure the draft, versions and dirty flag stay
  // as they were, and only lastResult reports the error.
  val exported = runCatching { folder.export(editorState.draft.value) }
  exported.onSuccess {
    editorState.draft.value = it.draft
    editorState.versions.value = folder.versions()
    editorState.dirty.value = false
    editorState.lastResult.value = EditorResult(exportMessages(folder.root, it.written, it.notes))
  }
  exported.onFailure { error -> editorState.lastResult.value = exportFailure(error) }
}

private fun setPicture(editorState: EditorState, index: Int, file: File) {
  // An index outside the pages is ignored with no message; for example, index 3 with 3 pages
  // returns without changing anything.
  if (index < 0 || index >= editorState.draft.value.pages.size) return
  val page =
      editorState.draft.value.pages[index].copy(picture = DraftPicture.Picked(file.absolutePath))
  editorState.edit(
      editorState.draft.value.copy(pages = editorState.draft.value.pages.replacedAt(index, page)))
}

private fun importJson(
    editorState: EditorState,
    files: List<File>,
) {
  // An empty list returns before anything is assigned, so the previous lastResult stays on screen.
  if (files.isEmpty()) return
  // The lambda tells the importer whether a version already exists in the open folder; with no
  // folder open it answers false for every version.
  val result =
      importReleaseNotesJson(files, editorState.draft.value) { version ->
        editorState.folder.value?.versions()?.contains(version) == true
      }
  editorState.draft.value = result.draft
  editorState.lastResult.value = EditorResult(result.messages)
  // A single-kind file moves the active tab to the imported content.
  result.loaded.singleOrNull()?.let { editorState.activeTab.value = it.tab }
  // Any import that includes What's New content resets the page to 0, even when several kinds
  // loaded and the tab stays where it was.
  if (ReleaseNotesKind.WHATS_NEW in result.loaded) editorState.activePage.value = 0
}

private fun dropFiles(editorState: EditorState, files: List<File>, targetPage: Int?) {
  val request = fileDrop(files, targetPage)
  when (request) {
    is FileDrop.Import -> importJson(editorState, request.files)
    is FileDrop.Picture -> {
      setPicture(editorState, request.page, request.picture)
      // This runs after setPicture, whose edit() cleared lastResult, so only the drop's note
      // remains, or null if there is none. The page is selected even if setPicture ignored an
      // out-of-range index.
      editorState.lastResult.value = request.note?.let { EditorResult(listOf(it)) }
      editorState.activePage.value = request.page
    }
    is FileDrop.NoPage -> editorState.lastResult.value = EditorResult(listOf(request.note))
  }
}

private fun onPictureChosen(editorState: EditorState, file: PlatformFile?) {
  // pictureTarget holds the page index chosen before the picker opened. A cancelled pick (null
  // file) or a missing target leaves the draft unchanged.
  val target = editorState.pictureTarget.value
  if (file != null && target != null) setPicture(editorState, target, file.file)
}

private fun addPage(editorState: EditorState) {
  // The old page count becomes the new page's index, read before the append; for example, 2 pages
  // give index 2, which then becomes the active page.
  val newIndex = editorState.draft.value.pages.size
  editorState.edit(editorState.draft.value.copy(pages = editorState.draft.value.pages + DraftPage()))
  editorState.activePage.value = newIndex
}

// Screen

// Labels the bottom-bar buttons are measured by, so that they all share one width.
private val BAR_BUTTON_LABELS: PersistentList<String> =
    persistentListOf("Reload from disk", "Import JSON...", "Export JSON...", "Show in app now")

/**
 * Emits three outlined buttons separated by 20 dp spacers, then the main export button with a
 * minimum width of 190 dp. When something blocks export, its text is shown as the button's
 * supplementary hint.
 */
@Composable
private fun ExportActions(
    showInAppHint: String,
    jsonExportHint: String?,
    firstBlockingIssue: String?,
    exportLabel: String,
    onImportJson: () -> Unit,
    onShowInApp: () -> Unit,
    onExportJson: () -> Unit,
    onExport: () -> Unit,
) {
  // The width is measured over all four labels, including one not placed here, so these buttons
  // match the other bar buttons.
  val barButtonWidth = rememberBarButtonWidth(BAR_BUTTON_LABELS)
  OutlinedBarButton(
      label = "Import JSON...",
      buttonWidth = barButtonWidth,
      hint = null,
      onClick = onImportJson,
  )
  Spacer(Modifier.width(20.dp))
  OutlinedBarButton(
      label = "Export JSON...",
      buttonWidth = barButtonWidth,
      hint = jsonExportHint,
      onClick = onExportJson,
  )
  Spacer(Modifier.width(20.dp))
  OutlinedBarButton(
      label = "Show in app now",
      buttonWidth = barButtonWidth,
      hint = showInAppHint,
      onClick = onShowInApp,
  )
  Spacer(Modifier.width(20.dp))
  // Export is enabled only while nothing blocks it.
  PhaseButton(
      label = exportLabel,
      modifier = Modifier.widthIn(min = 190.dp).height(30.dp),
      enabled = firstBlockingIssue == null,
      hintContent = { exportActionsLabel(firstBlockingIssue) },
      hintSupplementary = firstBlockingIssue,
      onClick = onExport,
  )
}
