/*
 * Wires the release-notes editor's picker results, drops, dialogs, tabs and page changes to shared
 * MutableState holders for the folder, version list, draft, editing flag, result, tab and page
 * index. Each handler reads or writes those holders through small helpers, so every event goes
 * through the same state. The two composables turn the current state into plain values and
 * remembered lambdas for PreviewContent and ExportActions. The folder state decides whether
 * exporting writes into the open folder or asks for one first, and a folder pick also reloads the
 * version list.
 */
package com.veltanix.manager.features.app_dev.release_notes.ui

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.veltanix.manager.features.app_dev.release_notes.ReleaseNotesDraft
import com.veltanix.manager.features.app_dev.release_notes.ReleaseNotesFolder
import com.veltanix.manager.ui_components.dialogBox.PageInformation
import com.veltanix.phase_manager.resources.Res
import com.veltanix.phase_manager.resources.menu_whats_new
import com.veltanix.phase_manager.resources.menu_whats_new_version
import io.github.vinceglb.filekit.PlatformFile
import io.github.vinceglb.filekit.dialogs.compose.PickerResultLauncher
import java.io.File
import kotlinx.collections.immutable.ImmutableList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.stringResource

private fun MutableState<ReleaseNotesFolder?>.importJsonFromPicker(
    versionsState: MutableState<List<String>>,
    draftState: MutableState<ReleaseNotesDraft>,
    editingState: MutableState<Boolean>,
    resultState: MutableState<EditorResult>,
    files: List<PlatformFile>?,
) {
    // A null list returns without touching any state; otherwise each PlatformFile becomes its
    // java.io.File before importJson gets the receiver folder state.
    files ?: return
    val jsonFiles = files.map { it.file }
    importJson(this, versionsState, draftState, editingState, resultState, jsonFiles)
}

private fun MutableState<ReleaseNotesFolder?>.folderPicked(
    root: File,
    versionsState: MutableState<List<String>>,
    draftState: MutableState<ReleaseNotesDraft>,
    editingState: MutableState<Boolean>,
    resultState: MutableState<EditorResult>,
    folder: PlatformFile?,
) {
    // A null pick returns early. Otherwise the folder is stored and the version list is rebuilt
    // from it before exportTo runs, and exportTo gets the same notesFolder instance that was
    // stored.
    val picked = folder?.file ?: return
    val notesFolder = ReleaseNotesFolder(picked, root)
    setCurrentFolder(this, notesFolder)
    setVersionList(versionsState, notesFolder.versions())
    exportTo(draftState, versionsState, editingState, resultState, notesFolder)
}

private fun MutableState<ReleaseNotesFolder?>.jsonFolderSelected(
    scope: CoroutineScope,
    versionsState: MutableState<List<String>>,
    draftState: MutableState<ReleaseNotesDraft>,
    folder: PlatformFile?,
) {
    val picked = folder?.file ?: return
    // The load runs in a coroutine launched on the given scope, not inline in this handler, and
    // gets the receiver folder state as its target.
    scope.launch { loadJsonFolder(picked, this@jsonFolderSelected, versionsState, draftState) }
}

private fun MutableState<ReleaseNotesFolder?>.filesDropped(
    versionsState: MutableState<List<String>>,
    draftState: MutableState<ReleaseNotesDraft>,
    editingState: MutableState<Boolean>,
    resultState: MutableState<EditorResult>,
    files: List<PlatformFile>,
    toFolder: Boolean,
) {
    dropFiles(this, versionsState, draftState, editingState, resultState, files, null)
}

/**
 * This is false when no folder is open or picture(name) gives null; it is true only when the
 * resolved picture path is not a regular file.
 */
private fun MutableState<ReleaseNotesFolder?>.pictureMissing(name: String) =
    currentFolder(this)?.picture(name)?.let { !it.isFile } ?: false

/**
 * This is true both for a missing path and for a path that names a directory.
 */
private fun isMissingPath(path: String) = !File(path).isFile

private fun MutableState<ReleaseNotesDraft>.versionEntered(
    resultState: MutableState<EditorResult>,
    editingState: MutableState<Boolean>,
    version: String,
) {
    // Surrounding whitespace is trimmed before the draft is copied, so " 1.2 " is stored as "1.2".
    // The dialog closes only after the edit is applied.
    edit(this, resultState, currentDraft(this).copy(version = version.trim()))
    setDialogOpen(editingState, false)
}

private fun MutableState<ReleaseNotesFolder?>.versionLoaded(
    draftState: MutableState<ReleaseNotesDraft>,
    resultState: MutableState<EditorResult>,
    pageState: MutableState<Int>,
    editingState: MutableState<Boolean>,
    version: String,
) {
    // If no folder is open or load gives null, the method returns and the draft, page and dialog
    // stay unchanged.
    val draft = currentFolder(this)?.load(version) ?: return
    edit(draftState, resultState, draft)
    // The page index goes back to 0 because the loaded draft may have fewer pages than the old
    // index assumed.
    setPageIndex(pageState, 0)
    setDialogOpen(editingState, false)
}

private fun MutableState<NotesTab>.onTabSelected(tab: NotesTab) = setCurrentTab(this, tab)

private fun NotesTab.tabLabel() = label

private fun MutableState<Int>.onPageIndexChanged(index: Int) = setPageIndex(this, index)

private fun MutableState<Int?>.onPickPageIndex(
    pickImageLauncher: PickerResultLauncher,
    index: Int,
) {
    // The index is stored before the picker opens, so it is already set by the time the picker's
    // result is handled.
    setPendingIndex(this, index)
    pickImageLauncher.launch()
}

private fun MutableState<Boolean>.onDialogToggled(open: Boolean) = setDialogOpen(this, open)

private fun MutableState<Int>.onPreviewPageIndexChanged(index: Int) = setPageIndex(this, index)

private fun MutableState<Boolean>.onAwaitingConfirmChanged(awaiting: Boolean) =
    setAwaitingConfirm(this, awaiting)

// Exports straight into the open folder, or asks for a folder first.
private fun PickerResultLauncher.exportOrLaunch(
    folderState: MutableState<ReleaseNotesFolder?>,
    draftState: MutableState<ReleaseNotesDraft>,
    versionsState: MutableState<List<String>>,
    editingState: MutableState<Boolean>,
    resultState: MutableState<EditorResult>,
) {
    val folder = currentFolder(folderState)
    if (folder != null) {
        exportTo(draftState, versionsState, editingState, resultState, folder)
    } else launch()
}

@Composable
private fun BoxScope.previewStage(
    editorPages: ImmutableList<PageInformation>,
    safeIndex: Int,
    selectedVersion: String?,
    tabState: MutableState<NotesTab>,
    draftState: MutableState<ReleaseNotesDraft>,
    pageState: MutableState<Int>,
    awaitingState: MutableState<Boolean>,
    resultState: MutableState<EditorResult>,
) {
    val tab = currentTab(tabState)
    val draft = currentDraft(draftState)
    // When a version is selected, it fills the versioned header string; otherwise the plain header
    // is used.
    val header = selectedVersion?.let { stringResource(Res.string.menu_whats_new_version, it) }
        ?: stringResource(Res.string.menu_whats_new)
    // These lambdas are remembered with no keys, so the same instances survive recomposition. They
    // capture the state holders and read values only when they are called.
    val onPageIndexChange = remember { { index: Int -> pageState.onPreviewPageIndexChanged(index) } }
    val onAwaitingChange = remember { { awaiting: Boolean -> awaitingState.onAwaitingConfirmChanged(awaiting) } }
    val onPreviewAction = remember { draftState.previewAction(resultState, pageState) }
    PreviewContent(
        tab, draft, editorPages, safeIndex,
        header, onPageIndexChange, onAwaitingChange,
        onPreviewAction,
    )
}

@Composable
private fun exportActionsSection(
    editorPages: ImmutableList<PageInformation>,
    tabsJsonLabel: String,
    exportImageLauncher: PickerResultLauncher,
    dropFile: (ImmutableList<PageInformation>, String) -> Unit,
    fileName: String,
    exportJsonLauncher: PickerResultLauncher,
    exportJsonFolderLauncher: PickerResultLauncher,
    tabState: MutableState<NotesTab>,
    draftState: MutableState<ReleaseNotesDraft>,
    folderState: MutableState<ReleaseNotesFolder?>,
    versionsState: MutableState<List<String>>,
    editingState: MutableState<Boolean>,
    resultState: MutableState<EditorResult>,
) {
    val tab = currentTab(tabState)
    val draft = currentDraft(draftState)
    // The in-app hint depends on the tab and on whether any pages exist. With an empty page list,
    // showInAppHint receives false.
    val addToAppHelper = showInAppHint(tab, editorPages.isNotEmpty())
    val exportHelper = jsonExportHint(draft)
    // This label follows the branch in exportOrLaunch: "Export" writes into the open folder, and
    // "Export to a folder" opens the picker.
    val exportFolderLabel = if (currentFolder(folderState) != null) "Export" else "Export to a folder"
    ExportActions(
        addToAppHelper, exportHelper, tabsJsonLabel,
        exportFolderLabel,
        remember(exportImageLauncher) { { exportImageLauncher.launch() } },
        remember(dropFile, editorPages, fileName) { { dropFile(editorPages, fileName) } },
        remember(exportJsonLauncher) { { exportJsonLauncher.launch() } },
        remember(exportJsonFolderLauncher) {
            { exportJsonFolderLauncher.exportOrLaunch(folderState, draftState, versionsState, editingState, resultState) }
        },
    )
}
