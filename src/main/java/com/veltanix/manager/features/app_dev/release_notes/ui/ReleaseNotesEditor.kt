/*
 * Builds part of a release-notes editor screen: small helpers that map a draft's kind to a tab,
 * explain why export or in-app preview is blocked, and turn draft pages into preview data, plus
 * composables for the release picker, warning panels, the pages header and the changelog editor.
 * Data flows one way: each composable reads an immutable ReleaseNotesDraft or page list and
 * reports changes through callbacks. Edits are passed up as whole new drafts built with copy
 * rather than changed in place. Picture paths resolve against an optional ReleaseNotesFolder and
 * fall back to a shipped path when the folder has no such file. ReleaseNotesEditor, at the end, is
 * the root composable that lays these pieces out around one EditorState.
 */
package com.veltanix.manager.features.app_dev.release_notes.ui

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.veltanix.manager.features.app_dev.release_notes.DraftPage
import com.veltanix.manager.features.app_dev.release_notes.DraftPicture
import com.veltanix.manager.features.app_dev.release_notes.ReleaseNotesDraft
import com.veltanix.manager.features.app_dev.release_notes.ReleaseNotesFolder
import com.veltanix.manager.features.app_dev.release_notes.ReleaseNotesKind
import com.veltanix.manager.features.app_theme.ui.AppColors
import com.veltanix.manager.features.app_update.AppReleaseVersion
import com.veltanix.manager.features.app_update.featurePictureRelativePath
import com.veltanix.manager.ui_components.containers.PhaseContainer
import com.veltanix.manager.ui_components.dialogBox.PageInformation
import com.veltanix.manager.utils.localFileResourcePath
import java.time.LocalDate
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.ui.layout.FirstBaseline
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import java.time.format.DateTimeFormatter
import java.util.Locale
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Warning
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.ui.graphics.toArgb
import com.veltanix.manager.ui_components.buttons.PhaseButton
import com.veltanix.manager.ui_components.dialogBox.DialogBoxSurface
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.verticalScroll
import com.veltanix.manager.features.app_dev.release_notes.ReleaseNotesIssue
import com.veltanix.manager.features.app_dev.release_notes.ReleaseNotesMessage
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.MutableState
import com.veltanix.manager.features.app_dev.release_notes.FileDrop
import com.veltanix.manager.features.app_dev.release_notes.PICTURE_EXTENSIONS
import com.veltanix.manager.features.app_dev.release_notes.replacedAt
import com.veltanix.manager.features.app_dev.release_notes.exportMessages
import com.veltanix.manager.features.app_dev.release_notes.importReleaseNotesJson
import com.veltanix.manager.features.app_dev.release_notes.fileDrop
import io.github.vinceglb.filekit.PlatformFile
import kotlinx.collections.immutable.PersistentList
import kotlinx.collections.immutable.persistentListOf
import java.io.File
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.draganddrop.DragAndDropEvent
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.Measured
import androidx.compose.ui.layout.boundsInRoot
import com.veltanix.manager.features.app_dev.release_notes.moved
import com.veltanix.manager.features.app_dev.release_notes.removedAt
import com.veltanix.manager.ui_components.texts.InputText
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import com.veltanix.manager.ui_components.dialogBox.PagerDialogContent
import androidx.compose.foundation.Image
import androidx.compose.ui.graphics.ColorFilter
import com.veltanix.manager.ui_components.PhaseIcon
import com.veltanix.manager.utils.painterFromResourcePath
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.foundation.draganddrop.dragAndDropTarget
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.material.icons.outlined.ArrowDownward
import androidx.compose.material.icons.outlined.ArrowUpward
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material3.IconButton
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.isPrimaryPressed
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.material3.VerticalDivider
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import com.veltanix.manager.ui_components.icons.imageGlyph
import com.veltanix.manager.ui_components.texts.HyperlinkText
import com.veltanix.manager.utils.roundedBorder
import com.veltanix.manager.features.app_update.AppUpdateDescription
import com.veltanix.manager.ui_components.jvm_dialogs_box.ChangelogPreview
import androidx.compose.foundation.layout.BoxScope
import com.veltanix.phase_manager.resources.Res
import com.veltanix.phase_manager.resources.menu_whats_new
import com.veltanix.phase_manager.resources.menu_whats_new_version
import io.github.vinceglb.filekit.dialogs.compose.PickerResultLauncher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.stringResource
import androidx.compose.material3.HorizontalDivider
import com.veltanix.manager.ui_components.PhaseIconTextDropDown
import com.veltanix.manager.ui_components.buttons.PhaseOutlinedButton
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import com.veltanix.manager.features.app.AppVersion
import com.veltanix.manager.features.app_dev.release_notes.findCwebp
import com.veltanix.manager.features.app_dev.release_notes.issues
import io.github.vinceglb.filekit.dialogs.FileKitMode
import io.github.vinceglb.filekit.dialogs.FileKitType
import io.github.vinceglb.filekit.dialogs.compose.rememberDirectoryPickerLauncher
import io.github.vinceglb.filekit.dialogs.compose.rememberFilePickerLauncher

/**
 * The when is exhaustive over the kinds, so a kind with no tab fails to compile instead of falling
 * through.
 */
private val ReleaseNotesKind.tab: NotesTab
    get() = when (this) {
        ReleaseNotesKind.CHANGELOG -> NotesTab.CHANGELOG
        ReleaseNotesKind.WHATS_NEW -> NotesTab.WHATS_NEW
    }

/** Why the draft can't be shown in the app, or null when it can. */
private fun showInAppHint(tab: NotesTab, hasPages: Boolean): String? = when {
    // Order matters: a changelog tab gets its own reason even when pages exist, so the page check
    // only speaks for What's new.
    tab == NotesTab.CHANGELOG -> "Only the What's new pages open in the app."
    !hasPages -> "Add a page first."
    else -> null
}

/** Why the draft can't be exported as JSON, or null when it can. */
private fun jsonExportHint(draft: ReleaseNotesDraft): String? = when {
    // The version check runs first, so a draft with an unparseable version and no content shows
    // only the version hint.
    AppReleaseVersion.parse(draft.version) == null -> "The version must be dotted numbers, like 0.7.1."
    !draft.canExportJson -> "Add a changelog line or a page first."
    else -> null
}

/**
 * LocalDate.toString gives the ISO yyyy-MM-dd form of today's date in the system time zone.
 */
private fun newDraft(version: String): ReleaseNotesDraft =
    ReleaseNotesDraft(version, LocalDate.now().toString())

private fun DraftPage.toPageInformation(folder: ReleaseNotesFolder?): PageInformation {
    // Picked pictures point straight at the chosen file, bundled names go through the folder
    // lookup, and a page with no picture gets a null path.
    val picturePath = when (val picture = picture) {
        null -> null
        is DraftPicture.Picked -> localFileResourcePath(picture.path)
        is DraftPicture.Bundled -> bundledPicturePath(picture.name, folder)
    }
    return PageInformation(title, content, picturePath)
}

/** The live file in the folder when there is one, else the path the picture will ship under. */
private fun bundledPicturePath(name: String, folder: ReleaseNotesFolder?): String =
    folder?.picture(name)?.takeIf { it.isFile }?.let { localFileResourcePath(it.path) }
        ?: ("files/appUpdateFeatureDescription/" + featurePictureRelativePath("en", name))

/** Warning card naming the missing pieces of a draft; shows nothing when there are none. */
@Composable
private fun ChannelHint(context: String, version: String, inApp: String?, json: String?) {
    // distinct drops a message repeated across checks so it appears once in the list.
    val lines = listOfNotNull(version, inApp, json).distinct()
    if (lines.isEmpty()) return
    ReleaseNotesPanel(
        icon = AppIcons.Warning,
        title = "Nothing to export yet",
        body = "Fix these to export a complete $context:",
        warning = true
    ) { lines.forEach { BulletLine(it) } }
}

@Composable
private fun PagesHeader(pages: ImmutableList<DraftPage>, allPicturesSet: Boolean, onAdd: () -> Unit) {
    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        // Only exactly one takes the singular, so 0 gives "0 pages" and 3 gives "3 pages".
        val count = if (pages.size == 1) "1 page" else "${pages.size} pages"
        Text("$count in this release", style = MaterialTheme.typography.labelLarge, modifier = Modifier.weight(1f))
        // allPicturesSet comes from the caller. While it is false the button is disabled and drawn
        // in a faded colour.
        OutlinedButton(
            onClick = onAdd,
            enabled = allPicturesSet,
            colors = ButtonDefaults.outlinedButtonColors(
                contentColor = AppColors.green,
                disabledContentColor = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.5f)
            )
        ) { Text("+ Add page") }
    }
    // A new what's-new round can't start until every current picture is bundled.
    if (!allPicturesSet) {
        Text(
            "Pick a picture on every page before adding the next one.",
            style = MaterialTheme.typography.labelMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant
        )
    }
}

/** What the preview modal cannot show: a freshly-picked file, or a bundled name with no live file. */
@Composable
private fun PictureWarning(pages: ImmutableList<DraftPage>, folder: ReleaseNotesFolder?) {
    // Why each unset picture cannot be seen, named by where it will eventually ship from.
    val warnings = pages.indices.mapNotNull { index ->
        when (val picture = pages[index].picture) {
            // A page with no picture yields no warning; only set pictures that can't be previewed
            // are listed.
            null -> null
            is DraftPicture.Picked -> "Page ${index + 1} shares a picture from outside this folder."
            is DraftPicture.Bundled -> {
                val file = folder?.picture(picture.name)
                // file?.isFile != true covers both a missing folder (null) and a name that isn't a
                // regular file there; the index is shown one-based, so index 0 reads "Page 1".
                if (file?.isFile != true) "Page ${index + 1} uses picture/${picture.name}, which isn't in the folder." else null
            }
        }
    }
    // When every picture can be previewed, no panel is drawn at all.
    if (warnings.isEmpty()) return
    ReleaseNotesPanel(
        icon = AppIcons.Warning,
        title = "Pictures with no preview",
        body = "The dialog can't show them here, but the JSON is still complete.",
        warning = true
    ) { warnings.forEach { BulletLine(it) } }
}

@Composable
private fun ChangelogCard(draft: ReleaseNotesDraft, onEdit: (ReleaseNotesDraft) -> Unit) {
    PhaseContainer(
        title = "Changelog",
        subTitle = "One line per change, shown as a bullet in the Changelog window.",
        modifier = Modifier.fillMaxWidth(),
        paddingValues = PaddingValues(20.dp)
    ) {
        Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // Each row's callbacks rebuild the bullet list at that row's index and pass a whole
            // new draft to onEdit, so the caller owns the state and this card only renders what it
            // is given.
            draft.changelog.forEachIndexed { index, point ->
                BulletPointCard(
                    point = point,
                    index = index,
                    onChange = { text ->
                        onEdit(draft.copy(changelog = draft.changelog.replacedAt(index, text)))
                    },
                    onRemove = {
                        onEdit(draft.copy(changelog = draft.changelog.removedAt(index)))
                    }
                )
            }
            // Appending an empty string adds a blank row ready for typing. toImmutableList is
            // needed because + on the list yields a plain List.
            PhaseButton(
                onClick = {
                    onEdit(draft.copy(changelog = (draft.changelog + "").toImmutableList()))
                },
                text = "Add bullet point",
                modifier = Modifier.fillMaxWidth()
            )
        }
    }
}

/*
 * Formats release dates for display and lays out one editable changelog line: a row number, a
 * multiline text field and a column of move and remove buttons. ChangelogLineRow builds the row
 * and passes its index, count and callbacks to RowActions, which turns them into enabled states
 * and a signed move step. The Row places its three children by custom alignment values computed
 * from their measured heights, so their offsets are derived from RowHeight rather than all sitting
 * at the top.
 */

/**
 * Parses an ISO-8601 local date and renders it as month name, day and year in English; if parsing
 * fails, the input comes back unchanged, so text such as soon passes through.
 */
fun formatReleaseDate(iso: String): String = runCatching {
    LocalDate.parse(iso).format(DateTimeFormatter.ofPattern("MMMM d, yyyy", Locale.ENGLISH))
}.getOrDefault(iso)

private val RowHeight = 46.dp

@Composable
private fun ChangelogLineRow(index: Int, count: Int, line: String, onChange: (String) -> Unit, onMove: (Int) -> Unit, onRemove: () -> Unit) {
    val density = LocalDensity.current
    // Both values are rounded to whole pixels once, before the alignment lambdas below use them.
    val first = with(density) { RowHeight.roundToPx() }
    val between = with(density) { 17.dp.roundToPx() }
    // The number, the field and the actions share one alignment line.
    Row(verticalAlignment = Alignment.Top) {
        Text(
            text = "${index + 1}",
            modifier = Modifier.width(16.dp).alignBy { it.measuredHeight - it[FirstBaseline] },
            color = AppColors.grayLight, textAlign = TextAlign.End,
            fontSize = 11.sp, lineHeight = 14.sp,
        )
        Spacer(Modifier.width(8.dp))
        MultilineField(
            line, onChange, "One change, in one sentence", 1,
            Modifier.weight(1f).alignBy { first + (it.measuredHeight - between) / 2 },
        )
        Spacer(Modifier.width(8.dp))
        Box(contentAlignment = Alignment.Center, modifier = Modifier.alignBy { it.measuredHeight / 2 }) {
            RowActions(index, count, "line", onMove, onRemove)
        }
    }
}

const val MinReleaseNoteLines = 1

/*
 * Renders an editor-side preview of the what's-new dialog. The edited pages are wrapped in one
 * PageInformation header and passed to WhatsNewUI inside a dialog surface, and a placeholder
 * offers an add action when there is nothing to show. Both composables are stateless: the caller
 * owns the current page index and receives page changes, text-cut reports and add requests through
 * the callbacks.
 */

// Preview of the what's-new dialog for the pages being edited.
@Composable
private fun WhatsNewPreview(
    pages: ImmutableList<PageInformation>,
    shownPage: Int,
    headTitle: String,
    onShowPage: (Int) -> Unit,
    onTextCut: (Boolean) -> Unit,
) {
    // The height comes from pagerHeight, which the empty placeholder also uses, so switching
    // between the two keeps the layout height steady; zero content padding leaves all spacing to
    // WhatsNewUI.
    DialogBoxSurface(
        modifier = Modifier.height(pagerHeight),
        paddingValues = PaddingValues(0.dp),
    ) {
        // The app's own What's new pager, so the preview is the dialog the reader sees; it only
        // renders the pages and forwards page and text-cut events.
        pages.whatsNewPreviewContent(headTitle, shownPage, onShowPage, onTextCut)
    }
}

// Placeholder shown instead of the preview while there are no pages.
@Composable
private fun EmptyPagesPreview(onAddPage: () -> Unit) {
    // The fixed width and pagerHeight give the placeholder the same footprint as the dialog
    // preview.
    Column(
        modifier = Modifier
            .size(394.5.dp, pagerHeight)
            .border(1.dp, AppColors.grayDarkLight, RoundedCornerShape(8.dp))
            .padding(32.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = "No pages yet",
            color = AppColors.grayLight,
            fontSize = 15.sp,
            lineHeight = 21.sp,
        )
        Spacer(modifier = Modifier.height(8.dp))
        Text(
            text = "Add a page to preview the What's new dialog.",
            color = AppColors.gray,
            fontSize = 13.sp,
            textAlign = TextAlign.Center,
            lineHeight = 18.2.sp,
        )
        Spacer(modifier = Modifier.height(20.dp))
        // A click only calls onAddPage; creating the page is left to the caller.
        PhaseButton(
            text = "Add a page",
            leftIcon = {
                Icon(
                    imageVector = Icons.Filled.Add,
                    contentDescription = null,
                )
            },
            onClick = onAddPage,
        )
    }
}

/*
 * Renders the release-notes editor's status panel. panelRows merges result messages and export
 * issues into one list sorted by tone. IssuesPanel shows that list in a scroll area capped at
 * 120dp, and adds an overwrite confirmation row only when the caller flags one as needed.
 */

/** Lists result messages and issues, plus the overwrite confirmation when it is needed. */
@Composable
private fun IssuesPanel(
    rows: List<ReleaseNotesIssue>,
    result: EditorResult?,
    needsOverwrite: Boolean,
    overwriteConfirmed: Boolean,
    version: String,
    onOverwriteConfirmedChange: (Boolean) -> Unit,
) {
    val messages = result?.messages ?: emptyList()
    // With nothing to show, the panel emits no layout at all, so its padding takes no space.
    if (messages.isEmpty() && rows.isEmpty() && !needsOverwrite) return
    Column(modifier = Modifier.fillMaxWidth().padding(top = 16.dp, end = 14.dp)) {
        if (messages.isNotEmpty() || rows.isNotEmpty()) {
            // EditorScrollbar gets this same state so the bar tracks the list's position.
            val scrollState = rememberScrollState()
            // Box lets the scrollbar overlay the list; rows beyond 120dp of height scroll.
            Box(modifier = Modifier.fillMaxWidth().heightIn(max = 120.dp)) {
                Column(
                    modifier = Modifier.fillMaxWidth().verticalScroll(scrollState),
                    verticalArrangement = Arrangement.spacedBy(6.dp),
                ) {
                    for ((text, tone, positive) in panelRows(messages, rows)) {
                        StatusRow(text, tone, positive)
                    }
                }
                EditorScrollbar(scrollState)
            }
        }
        // The overwrite row sits outside the scroll area, so it stays visible however many rows
        // there are.
        if (needsOverwrite) {
            Spacer(Modifier.height(6.dp))
            OverwriteRow(overwriteConfirmed, version, onOverwriteConfirmedChange)
        }
    }
}

/** Builds the panel rows from messages and issues, ordered by tone. */
private fun panelRows(
    results: List<ReleaseNotesMessage>,
    issues: List<ReleaseNotesIssue>,
): List<PanelRow> {
    // Messages keep their own tone and are marked positive; issues are always non-positive.
    val messageRows = results.map { PanelRow(it.text, it.tone, isResult = true) }
    val issueRows =
        issues.map {
            // An issue that blocks export gets BLOCKING tone, any other gets NOTE.
            PanelRow(
                text = it.message,
                tone = if (it.blocksExport) StatusTone.BLOCKING else StatusTone.NOTE,
                isResult = false,
            )
        }
    // sortedBy is stable, so among rows of equal tone, messages stay ahead of issues in their
    // input order.
    return (messageRows + issueRows).sortedBy { it.tone }
}

/*
 * Holds the state and handlers of a release-notes editor screen and lays out its bottom-bar export
 * buttons. One EditorState bundles the Compose state holders. Every handler reads the current
 * draft from it and writes back a copied draft rather than changing pages in place. Page edits go
 * through edit(), which clears the last result, while export, import and file drops set lastResult
 * to the messages they produce. File drops are sorted by fileDrop and sent either to the JSON
 * import or to one page's picture.
 */

/** The editor's state holders, shared by its handlers. */
internal class EditorState(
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

internal fun addPage(editorState: EditorState) {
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
    showInAppHint: String?,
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
      text = "Import JSON...",
      width = barButtonWidth,
      hint = null,
      onClick = onImportJson,
  )
  Spacer(Modifier.width(20.dp))
  OutlinedBarButton(
      text = "Export JSON...",
      width = barButtonWidth,
      hint = jsonExportHint,
      onClick = onExportJson,
  )
  Spacer(Modifier.width(20.dp))
  OutlinedBarButton(
      text = "Show in app now",
      width = barButtonWidth,
      hint = showInAppHint,
      onClick = onShowInApp,
  )
  Spacer(Modifier.width(20.dp))
  // Export is enabled only while nothing blocks it.
  PhaseButton(
      text = exportLabel,
      modifier = Modifier.widthIn(min = 190.dp).height(30.dp),
      enabled = firstBlockingIssue == null,
      tooltipText = firstBlockingIssue,
      onClick = onExport,
  )
}

/*
 * Builds the changelog part of a release-notes draft editor, plus small helpers for page cards.
 * Each edit copies the draft with a new list from replacedAt, moved or removedAt and passes the
 * copy to onDraftChange, so the draft is never changed in place. The page helpers update the draft
 * first and then select a page. The card helpers store a card's layout coordinates and use them to
 * test whether a drag point lies inside that card.
 */

@Composable
private fun ColumnScope.ChangelogCardContent(
    draft: ReleaseNotesDraft,
    onDraftChange: (ReleaseNotesDraft) -> Unit,
) {
    // The callback is keyed on draft, so it is rebuilt after every change and always copies the
    // current draft rather than an older one.
    val onDateChange = remember(onDraftChange, draft) {
        { date: String? -> onDraftChange(draft.copy(releaseDate = date ?: "")); Unit }
    }
    InputText(
        label = "Release date",
        value = draft.releaseDate,
        placeholder = "YYYY-MM-DD",
        modifier = Modifier.width(200.dp),
        onValueChange = onDateChange,
    )
    FieldLabel("Lines")
    Spacer(Modifier.height(4.dp))
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // This value equals the line count rather than the last position, so three lines give 3.
        val lastIndex = draft.changelog.size
        draft.changelog.forEachIndexed { index, line ->
            val onTextChange = remember(onDraftChange, draft, index) {
                { text: String -> onDraftChange(draft.copy(changelog = draft.changelog.replacedAt(index, text))); Unit }
            }
            val onMove = remember(onDraftChange, draft, index) {
                { newIndex: Int -> onDraftChange(draft.copy(changelog = draft.changelog.moved(index, newIndex))) }
            }
            val onRemove = remember(onDraftChange, draft, index) {
                { onDraftChange(draft.copy(changelog = draft.changelog.removedAt(index))); Unit }
            }
            ChangelogLineRow(index, lastIndex, line, onTextChange, onMove, onRemove)
        }
    }
    Spacer(Modifier.height(12.dp))
    // A new line is added as an empty string at the end of the list.
    val onAdd = remember(onDraftChange, draft) {
        { onDraftChange(draft.copy(changelog = draft.changelog + "")); Unit }
    }
    AddRowButton("Add a line", onAdd)
}

private fun ChangelogLineRowCenter(it: Measured): Int = it.measuredHeight / 2

/**
 * This returns half the height only when the height is below limit; with limit 100, a height of 60
 * gives 30 and a height of 120 gives fallback.
 */
private fun rowCenterOffset(
    limit: Int,
    fallback: Int,
    it: Measured,
): Int = if (it.measuredHeight < limit) it.measuredHeight / 2 else fallback

private fun rowCenterOffsetAlt(it: Measured): Int = it.measuredHeight / 2

private fun replacePageAndSelect(
    onDraftChange: (ReleaseNotesDraft) -> Unit,
    draft: ReleaseNotesDraft,
    index: Int,
    onSelectPage: (Int) -> Unit,
    it: DraftPage,
) {
    onDraftChange(draft.copy(pages = draft.pages.replacedAt(index, it)))
    // Selecting runs after the draft update, so the replaced page's index is chosen.
    onSelectPage(index)
}

private fun movePageAndSelect(
    onDraftChange: (ReleaseNotesDraft) -> Unit,
    draft: ReleaseNotesDraft,
    index: Int,
    onSelectPage: (Int) -> Unit,
    newIndex: Int,
) {
    onDraftChange(draft.copy(pages = draft.pages.moved(index, newIndex)))
    // Selecting newIndex keeps the moved page selected at its new position.
    onSelectPage(newIndex)
}

private fun notifyIndexFlag(
    onEvent: (Int, Boolean) -> Unit,
    index: Int,
    it: Boolean,
) {
    onEvent(index, it)
}

private fun <T> notifyFiles(
    onFiles: (List<T>, Int?) -> Unit,
    index: Int,
    files: List<T>,
    it: Boolean,
) {
    // The index is passed only when the flag is true; otherwise null goes with the files.
    onFiles(files, if (it) index else null)
}

private fun isDragInsideCard(
    density: Float,
    coordinates: MutableState<LayoutCoordinates?>,
    event: DragAndDropEvent,
): Boolean {
    val point = event.pointerInRoot(density)
    // Bounds exist only for attached coordinates, so a missing or detached card gives false.
    val bounds = coordinates.value.takeIf { it?.isAttached == true }?.boundsInRoot()
    return point?.let { bounds?.contains(it) } == true
}

private fun onCardFocusChanged(
    onClick: State<() -> Unit>,
    it: FocusState,
) {
    // Only gaining focus fires the click; losing focus does nothing, and value is read at call
    // time.
    if (it.hasFocus) onClick.value.invoke()
}

private fun onCardPositioned(
    coordinates: MutableState<LayoutCoordinates?>,
    it: LayoutCoordinates,
) {
    // These stored coordinates are what isDragInsideCard later reads.
    coordinates.value = it
}

/*
 * Private Compose pieces for editing release-notes pages: a drop-target highlight, a move and
 * delete row, the field column for one DraftPage, and a pager preview. Each field edit copies the
 * page with one property changed and passes the copy to onPageChange, so the caller holds the page
 * state and recomposes with it.
 */

// Draws the card, then a light rounded tint over it while a dragged item hovers above it.
private fun ContentDrawScope.drawHighlight(
    state: DropHighlight,
    idleTint: Color,
) {
    // The card is drawn first so that the tint lands on top of it, not underneath.
    drawContent()
    // Any state other than HOVERED draws only the card, and idleTint appears only at 8% alpha.
    if (state != DropHighlight.HOVERED) return
    drawRoundRect(
        color = idleTint.copy(alpha = 0.08f),
        cornerRadius = CornerRadius(8.dp.toPx(), 8.dp.toPx()),
    )
}

@Composable
private fun pageCardActions(
    index: Int,
    count: Int,
    onMove: (Int) -> Unit,
    onDelete: () -> Unit,
) {
    // The row slot is fixed at 21dp, but the unbounded wrap lets RowActions measure taller and sit
    // centred in that slot without making the card taller.
    Box(
        Modifier
            .height(21.dp)
            .wrapContentHeight(unbounded = true),
    ) {
        RowActions(
            index = index,
            count = count,
            noun = "page",
            onMove = onMove,
            onRemove = onDelete,
        )
    }
}

@Composable
private fun ColumnScope.pageCardFields(
    page: DraftPage,
    onPageChange: (DraftPage) -> Unit,
    showCutOffWarning: Boolean,
    information: PageInformation,
    onPictureClick: () -> Unit,
) {
    // The input may report null, which is stored as an empty title so the title is never null.
    InputText(
        label = "Title",
        value = page.title,
        onValueChange = { onPageChange(page.copy(title = it ?: "")) },
        modifier = Modifier.fillMaxWidth(),
        placeholder = "Page title",
        bottomSpacing = 16.dp,
    )

    FieldLabel("Text")
    Spacer(Modifier.height(4.dp))
    MultilineField(
        value = page.content,
        onValueChange = { onPageChange(page.copy(content = it)) },
        placeholder = "What changed, in a few short paragraphs",
        minLines = 4,
        modifier = Modifier.fillMaxWidth(),
    )
    // This only shows a warning; whether the text is cut off is decided by the caller, and the
    // text is left unchanged.
    if (showCutOffWarning) {
        Text(
            text = "Cut off in the dialog: shorten the text.",
            color = AppColors.yellow,
            fontSize = 12.sp,
            lineHeight = 16.8.sp,
            modifier = Modifier.padding(top = 6.dp),
        )
    }

    Spacer(Modifier.height(16.dp))
    FieldLabel("Picture")
    Spacer(Modifier.height(8.dp))

    // Removing a picture sets it to null through the same copy path, while choosing one is left to
    // onPictureClick.
    PictureRow(
        picture = page.picture,
        information = information,
        onChoose = onPictureClick,
        onRemove = { onPageChange(page.copy(picture = null)) },
    )
}

@Composable
private fun ImmutableList<PageInformation>.whatsNewPreviewContent(
    title: String,
    initialIndex: Int,
    onIndexChange: (Int) -> Unit,
    onPrimary: (Boolean) -> Unit,
) {
    // onClose does nothing, so the preview cannot dismiss itself and closing is left to whoever
    // hosts it.
    PagerDialogContent(
        headTitle = title,
        pagerList = this,
        currentPage = initialIndex,
        onPageChange = onIndexChange,
        onDismiss = {},
        onContentOverflow = onPrimary,
    )
}

/*
 * Draws the Export button's 16 dp leading icon, whose tint depends on whether an export path is
 * set, and checks whether the release notes storage folder already holds a picture. The picture
 * check reads the folder from shared Compose state, so a null folder, a missing picture or a path
 * that is not a regular file all give false.
 */

/** Tint of the export icon while exporting is not available. */
private val DISABLED_EXPORT_ICON = Color(0x0F0F_0F0FL)

/**
 * The Export button's leading icon: white when [exportPath] is null,
 * otherwise tinted with [DISABLED_EXPORT_ICON].
 */
@Composable
private fun exportActionsIcon(exportPath: String?) {
    // The painter is built from the resource path that PhaseIcon.EXPORT carries.
    val painter = painterFromResourcePath(PhaseIcon.EXPORT.path)
    // A null content description marks the icon as decorative for accessibility services, so the
    // button's own label has to describe the action.
    Image(
        painter = painter,
        contentDescription = null,
        modifier = Modifier.size(16.dp),
        colorFilter = ColorFilter.tint(
            if (exportPath == null) Color.White else DISABLED_EXPORT_ICON,
        ),
    )
}


// ── The import flow ──────────────────────────────────────────────────────────────────

/** Whether the storage folder already holds a picture named [fileName]. */
private fun pictureExistsFor(state: MutableState<ReleaseNotesFolder?>, fileName: String): Boolean =
    state.value?.picture(fileName)?.isFile == true

/*
 * Draws a compact row of three icon buttons for one item of an editable list. The buttons hold no
 * list state. The move buttons pass the caller a target index one step away from the current one,
 * and the caller does the actual reordering. The remove button simply calls back to the caller.
 */

// Move-up, move-down and remove buttons for one item of an editable list.
@Composable
private fun RowActions(
    index: Int,
    count: Int,
    noun: String,
    onMove: (Int) -> Unit,
    onRemove: () -> Unit
) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Disabled at index 0, so onMove never receives -1. For example, index 2 requests target
        // 1.
        EditorIconButton(
            painter = rememberVectorPainter(Icons.Filled.KeyboardArrowUp),
            description = "Move this $noun up",
            enabled = index > 0,
            iconSize = 20.dp,
            onClick = { onMove(index - 1) }
        )
        // Enabled only while index < count - 1. With count 3, the item at index 2 cannot request
        // 3, and a count of 0 or 1 disables this button.
        EditorIconButton(
            painter = rememberVectorPainter(Icons.Filled.KeyboardArrowDown),
            description = "Move this $noun down",
            enabled = index < count - 1,
            iconSize = 20.dp,
            onClick = { onMove(index + 1) }
        )
        // Always enabled and tinted red, unlike the move buttons. It passes onRemove through
        // unchanged, so removal is left to the caller.
        EditorIconButton(
            painter = painterFromResourcePath(PhaseIcon.DELETE.path),
            description = "Remove this $noun",
            tint = AppColors.red,
            onClick = onRemove
        )
    }
}

/*
 * Renders the editable pages of a release-notes draft. Every change is sent to onEdit as a whole
 * new draft, so the caller owns the draft state. Each card's callbacks close over that card's
 * index, and pageInfos must have at least as many entries as draft.pages, or the lookup throws.
 * Editing or moving a page also calls onShowPage, so the shown page follows the page that was
 * touched.
 */

// Lays out one card per draft page, wiring each card's callbacks to its index, followed by the add-page button.
@Composable
private fun PagesList(
    draft: ReleaseNotesDraft,
    pageInfos: ImmutableList<PageInformation>,
    shownPage: Int,
    isShownTextCut: Boolean,
    dropHighlightOf: (Int) -> DropHighlight,
    onEdit: (ReleaseNotesDraft) -> Unit,
    onShowPage: (Int) -> Unit,
    onPickPicture: (Int) -> Unit,
    onPictureDropHover: (Int, Boolean) -> Unit,
    onDropFiles: (List<File>, Int) -> Unit,
    onAddPage: () -> Unit,
) {
    // Every card gets the same count; an empty draft renders no cards, only the add button.
    val n = draft.pages.size
    // After a swap the destination index is shown: moving page 2 to index 0 calls onShowPage(0).
    // Removing a page leaves the shown page unchanged. Only the shown card can be flagged as cut
    // text. For dropped files, the card's own second argument is ignored and this card's index is
    // used.
    draft.pages.forEachIndexed { index, page ->
        PageCard(
            index = index,
            count = n,
            page = page,
            pageInfo = pageInfos[index],
            isShown = index == shownPage,
            isTextCut = index == shownPage && isShownTextCut,
            dropHighlight = dropHighlightOf(index),
            onUpdate = { p -> replacePageAndSelect(onEdit, draft, index, onShowPage, p) },
            onMove = { i -> movePageAndSelect(onEdit, draft, index, onShowPage, i) },
            onRemove = { onEdit(draft.copy(pages = draft.pages.removedAt(index))) },
            onShow = { onShowPage(index) },
            onPickPicture = { onPickPicture(index) },
            onPictureDropHover = { hovering -> onPictureDropHover(index, hovering) },
            onDropFiles = { files, _ -> onDropFiles(files, index) },
        )
    }
    // The button is placed after the loop, so it always sits below the last card.
    AddRowButton(text = "Add a page", onClick = onAddPage)
}

/*
 * Renders one release-notes page as a card in the editor list, wrapping a PageEditor in a
 * PhaseContainer with move-up, move-down and remove buttons. Focus or a primary press anywhere on
 * the card calls onShow through an updated-state holder, so the newest callback always runs. The
 * card stores its layout coordinates on every placement, and the drop target's accept check tests
 * each drop position against them. The dropHighlight value picks both the container's border brush
 * and an extra ring drawn over the content.
 */

// One editable page card with its focus, drag-and-drop and highlight handling.
@Composable
private fun PageCard(
	index: Int,
	count: Int,
	page: DraftPage,
	pageInfo: PageInformation,
	isShown: Boolean,
	isTextCut: Boolean,
	dropHighlight: DropHighlight,
	onUpdate: (DraftPage) -> Unit,
	onMove: (Int) -> Unit,
	onRemove: () -> Unit,
	onShow: () -> Unit,
	onPickPicture: () -> Unit,
	onPictureDropHover: (Boolean) -> Unit,
	onDropFiles: (List<File>, Boolean) -> Unit,
) {
	// The focus and pointer handlers are created once, since pointerInput is keyed on Unit, so
	// reading through this holder lets them call the onShow passed in the latest recomposition
	// rather than the first one captured.
	val activatePage = rememberUpdatedState(onShow)
	val highlightColor = MaterialTheme.colorScheme.primary

	val density = LocalDensity.current.density
	// Null until the first layout pass; the accept check reads whatever coordinates were stored
	// most recently.
	val pageBounds = remember { mutableStateOf<LayoutCoordinates?>(null) }
	// A drop is accepted only when density is positive, the position lies inside the stored
	// bounds, and at least one file has a picture extension (PICTURE_EXTENSIONS). For example,
	// "Cover.PNG" qualifies, but a drop of only "clip.mp4" is refused. Hover changes and the
	// dropped files go straight to the caller's callbacks.
	val pictureDropTarget = rememberFileDropTarget(
		isOver = { event ->
			density > 0f &&
				isDragInsideCard(density, pageBounds, event) &&
				event.draggedFiles().orEmpty().any { it.extension.lowercase() in PICTURE_EXTENSIONS }
		},
		onHoverChange = onPictureDropHover,
		onDrop = onDropFiles,
	)

	// Priority: while a picture is dragged over the zone → highlight the outline; otherwise show the
	// shown-page outline; otherwise no border.
	val highlightBrush: Brush? = when (dropHighlight) {
		DropHighlight.HOVERED -> SolidColor(highlightColor)
		// ZONE uses the same colour at 45% opacity, so its border is fainter than HOVERED.
		DropHighlight.ZONE -> SolidColor(highlightColor.copy(alpha = 0.45f))
		DropHighlight.NONE -> if (isShown) SolidColor(highlightColor) else null
	}

	Box(
		modifier = Modifier
			.fillMaxWidth()
			.onFocusChanged { if (it.isFocused) activatePage.value.invoke() }
			// Activate the page on a primary click anywhere on the card without consuming the event.
			.pointerInput(Unit) {
				awaitEachGesture {
					// The Initial pass sees the press before children such as text fields do, and
					// because nothing is consumed, the child still receives the click.
					val event = awaitPointerEvent(PointerEventPass.Initial)
					if (event.type == PointerEventType.Press && event.buttons.isPrimaryPressed) {
						activatePage.value.invoke()
					}
				}
			}
			// Track the live card bounds so drop positions can be tested against this page's card.
			.onGloballyPositioned { pageBounds.value = it }
			.dragAndDropTarget(shouldStartDragAndDrop = pageCardDragFilter, target = pictureDropTarget)
			.drawWithContent {
				// Draw the page's content first, then the border ring on top of it.
				drawContent()
				// This ring is drawn on top of the container border. HOVERED adds a 10% tint fill
				// and a 4 dp outline, ZONE adds a 2 dp outline at 45% opacity, and NONE draws
				// nothing extra.
				when (dropHighlight) {
					DropHighlight.HOVERED -> {
						drawRect(highlightColor.copy(alpha = 0.10f))
						drawRect(highlightColor, style = Stroke(width = 4.dp.toPx()))
					}
					DropHighlight.ZONE -> drawRect(highlightColor.copy(alpha = 0.45f), style = Stroke(width = 2.dp.toPx()))
					DropHighlight.NONE -> Unit
				}
			},
	) {
		// The title is one-based, so index 0 shows "Page 1".
		PhaseContainer(
			title = "Page ${index + 1}",
			modifier = Modifier.fillMaxWidth(),
			rightAction = {
				Row(verticalAlignment = Alignment.CenterVertically) {
					// Each move passes the target index. The first card cannot move up and the
					// last cannot move down; with count 3, index 2 enables only the up button.
					IconButton(onClick = { onMove(index - 1) }, enabled = index > 0) {
						Icon(Icons.Outlined.ArrowUpward, contentDescription = "Move up")
					}
					IconButton(onClick = { onMove(index + 1) }, enabled = index < count - 1) {
						Icon(Icons.Outlined.ArrowDownward, contentDescription = "Move down")
					}
					// Disabled when only one page is left, so this button cannot empty the list.
					IconButton(onClick = onRemove, enabled = count > 1) {
						Icon(Icons.Outlined.Close, contentDescription = "Remove page")
					}
				}
			},
			paddingValues = PaddingValues(20.dp),
			borderBrush = highlightBrush,
		) {
			// Formatting is offered only while isTextCut is true.
			pageCardFields(
				page = page,
				onPageChange = onUpdate,
				showCutOffWarning = isTextCut,
				information = pageInfo,
				onPictureClick = onPickPicture,
			)
		}
	}
}

/*
 * Renders one row of a release-note editor that shows the picture: a cropped thumbnail or a tinted
 * placeholder glyph on the left, a label and a link in the middle, and a delete button on the
 * right only when a picture is set. The thumbnail reads its path and resources from the
 * PageInformation. The label, the link text and the delete button follow the DraftPicture
 * argument. Choosing and removing go back to the caller through the two callbacks, so the row
 * keeps no state of its own.
 */

// Thumbnail, title and choose/remove controls for the release note's picture.
@Composable
private fun PictureRow(
    picture: DraftPicture?,
    information: PageInformation,
    onChoose: () -> Unit,
    onRemove: () -> Unit,
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The frame has a fixed 36 by 52 dp size with a 4 dp rounded border, so the row's height
        // does not depend on whether an image is shown.
        Box(
            modifier = Modifier
                .size(height = 52.dp, width = 36.dp)
                .roundedBorder(4.dp),
            contentAlignment = Alignment.Center
        ) {
            val path = information.picturePath
            // A null picturePath means there is no thumbnail to load, so a 16 dp gray glyph is
            // centred in the frame instead of an image cropped to fill it.
            if (path != null) {
                Image(
                    painter = painterFromResourcePath(path, resources = information.pictureResources),
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop
                )
            } else {
                Image(
                    painter = rememberVectorPainter(imageGlyph),
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                    colorFilter = ColorFilter.tint(AppColors.gray)
                )
            }
        }
        Spacer(modifier = Modifier.width(16.dp))
        // weight(1f) gives the text column all the width left after the thumbnail, the spacers and
        // the optional delete control, which lets the one-line label ellipsize.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // A picked picture shows only the last segment of its path plus a suffix, so a path
            // ending in shots/cover.png shows as cover.png (new). A bundled picture shows its name
            // unchanged.
            val label = when (picture) {
                is DraftPicture.Bundled -> picture.name
                is DraftPicture.Picked -> "${File(picture.path).name} (new)"
                null -> "Drop a picture here or choose one"
            }
            // The label is capped at one line with an ellipsis. It is white when a picture is set
            // and light gray for the empty prompt.
            Text(
                text = label,
                color = if (picture != null) Color.White else AppColors.grayLight,
                fontSize = 13.sp,
                lineHeight = 18.2.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            // The same onChoose callback serves both the first choice and a replacement; only the
            // link text changes.
            HyperlinkText(
                text = if (picture != null) "Change the picture" else "Choose a picture",
                fontSize = 18.2.sp,
                onClick = onChoose
            )
        }
        // The divider and the delete button appear only for a non-null picture, so onRemove can
        // only be reached when there is something to remove.
        if (picture != null) {
            Spacer(modifier = Modifier.width(12.dp))
            VerticalDivider(
                modifier = Modifier.height(29.dp),
                color = AppColors.grayDarkLight
            )
            Spacer(modifier = Modifier.width(8.dp))
            EditorIconButton(
                painter = painterFromResourcePath(PhaseIcon.DELETE.path),
                tint = AppColors.red,
                description = "Remove the picture (text only)",
                onClick = onRemove
            )
        }
    }
}

/*
 * Renders the preview pane of a release-notes editor, choosing by tab between a framed changelog
 * rendering built from the draft and a paged what's-new view driven by the caller's page list. All
 * state comes in as parameters and user actions leave through the callbacks, so the caller owns
 * the page index and list.
 */

// Lays out the preview of the selected notes tab (changelog or what's new).
@Composable
private fun PreviewContent(
    tab: NotesTab,
    draft: ReleaseNotesDraft,
    pages: ImmutableList<PageInformation>,
    shownPage: Int,
    headTitle: String,
    onShowPage: (Int) -> Unit,
    onTextCut: (Boolean) -> Unit,
    onAddPage: () -> Unit
) {
    // Each branch pads by 24dp and fits to its own preview size constant, so the two tabs show at
    // different target sizes.
    when (tab) {
        NotesTab.CHANGELOG -> Box(
            Modifier.fillMaxSize().padding(24.dp).previewFit(CHANGELOG_PREVIEW_SIZE),
            contentAlignment = Alignment.TopStart,
        ) {
            // Thin frame around the changelog preview.
            Box(
                Modifier.border(1.dp, AppColors.grayDarkLight).padding(1.dp),
                contentAlignment = Alignment.TopStart,
            ) {
                // Only the draft feeds this branch; pages, shownPage, headTitle and all callbacks
                // go unused here.
                ChangelogPreview(
                    AppUpdateDescription(draft.releaseDate, draft.changelogEntries),
                    draft.version,
                )
            }
        }

        NotesTab.WHATS_NEW -> Box(
            Modifier.fillMaxSize().padding(24.dp).previewFit(PAGER_PREVIEW_SIZE),
            contentAlignment = Alignment.TopStart,
        ) {
            // An empty list shows a placeholder that offers onAddPage, so WhatsNewPreview only
            // ever receives a non-empty page list.
            if (pages.isEmpty()) EmptyPagesPreview(onAddPage)
            else WhatsNewPreview(pages, shownPage, headTitle, onShowPage, onTextCut)
        }
    }
}

/*
 * Wires the release-notes editor's picker results, drops, dialogs, tabs and page changes to shared
 * MutableState holders for the folder, version list, draft, editing flag, result, tab and page
 * index. Each handler reads or writes those holders through small helpers, so every event goes
 * through the same state. The two composables turn the current state into plain values and
 * remembered lambdas for PreviewContent and ExportActions. The folder state decides whether
 * exporting writes into the open folder or asks for one first, and a folder pick also reloads the
 * version list.
 */

private fun EditorState.importJsonFromPicker(
    files: List<PlatformFile>?,
) {
    // A null list returns without touching any state; otherwise each PlatformFile becomes its
    // java.io.File before importJson gets the receiver folder state.
    files ?: return
    val jsonFiles = files.map { it.file }
    importJson(this, jsonFiles)
}

private fun EditorState.folderPicked(
    cwebp: File?,
    folder: PlatformFile?,
) {
    // A null pick returns early. Otherwise the folder is stored and the version list is rebuilt
    // from it before exportTo runs, and exportTo gets the same notesFolder instance that was
    // stored.
    val picked = folder?.file ?: return
    val notesFolder = ReleaseNotesFolder(picked, cwebp)
    setCurrentFolder(this.folder, notesFolder)
    setVersionList(versions, notesFolder.versions())
    exportTo(this, notesFolder)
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

private fun EditorState.filesDropped(
    files: List<File>,
    toFolder: Boolean,
) {
    dropFiles(this, files, null)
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

private fun EditorState.versionEntered(
    version: String,
) {
    // Surrounding whitespace is trimmed before the draft is copied, so " 1.2 " is stored as "1.2".
    edit(currentDraft(draft).copy(version = version.trim()))
}

private fun EditorState.versionLoaded(
    version: String,
) {
    // If no folder is open or load gives null, the method returns and the draft and page stay
    // unchanged.
    val loaded = currentFolder(folder)?.load(version) ?: return
    edit(loaded)
    // The page index goes back to 0 because the loaded draft may have fewer pages than the old
    // index assumed.
    setPageIndex(activePage, 0)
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
    editorState: EditorState,
) {
    val folder = currentFolder(editorState.folder)
    if (folder != null) {
        exportTo(editorState, folder)
    } else launch()
}

@Composable
private fun BoxScope.previewStage(
    editorPages: ImmutableList<PageInformation>,
    safeIndex: Int,
    selectedVersion: String?,
    editorState: EditorState,
    awaitingState: MutableState<Boolean>,
) {
    val tab = currentTab(editorState.activeTab)
    val draft = currentDraft(editorState.draft)
    val pageState = editorState.activePage
    // When a version is selected, it fills the versioned header string; otherwise the plain header
    // is used.
    val header = selectedVersion?.let { stringResource(Res.string.menu_whats_new_version, it) }
        ?: stringResource(Res.string.menu_whats_new)
    // These lambdas are remembered with no keys, so the same instances survive recomposition. They
    // capture the state holders and read values only when they are called.
    val onPageIndexChange = remember { { index: Int -> pageState.onPreviewPageIndexChanged(index) } }
    val onAwaitingChange = remember { { awaiting: Boolean -> awaitingState.onAwaitingConfirmChanged(awaiting) } }
    val onPreviewAction = remember { addPageAction(editorState) }
    PreviewContent(
        tab, draft, editorPages, safeIndex,
        header, onPageIndexChange, onAwaitingChange,
        onPreviewAction,
    )
}

@Composable
private fun exportActionsSection(
    editorPages: ImmutableList<PageInformation>,
    tabsJsonLabel: String?,
    exportImageLauncher: PickerResultLauncher,
    dropFile: (ImmutableList<PageInformation>, String) -> Unit,
    fileName: String,
    exportJsonLauncher: PickerResultLauncher,
    exportJsonFolderLauncher: PickerResultLauncher,
    editorState: EditorState,
) {
    val tab = currentTab(editorState.activeTab)
    val draft = currentDraft(editorState.draft)
    // The in-app hint depends on the tab and on whether any pages exist. With an empty page list,
    // showInAppHint receives false.
    val addToAppHelper = showInAppHint(tab, editorPages.isNotEmpty())
    val exportHelper = jsonExportHint(draft)
    // This label follows the branch in exportOrLaunch: "Export" writes into the open folder, and
    // "Export to a folder" opens the picker.
    val exportFolderLabel = if (currentFolder(editorState.folder) != null) "Export" else "Export to a folder"
    ExportActions(
        addToAppHelper, exportHelper, tabsJsonLabel,
        exportFolderLabel,
        remember(exportImageLauncher) { { exportImageLauncher.launch() } },
        remember(dropFile, editorPages, fileName) { { dropFile(editorPages, fileName) } },
        remember(exportJsonLauncher) { { exportJsonLauncher.launch() } },
        remember(exportJsonFolderLauncher) {
            { exportJsonFolderLauncher.exportOrLaunch(editorState) }
        },
    )
}

/*
 * Draws the card for picking a release-notes draft: a version field with a "Start empty" button,
 * an optional dropdown to load notes saved under an existing version, and a hint about dropping
 * changelog files. The card keeps no state of its own; it reads everything from the draft and the
 * version list and reports each change through the callbacks.
 */

/**
 * The field and dropdown only change when the caller passes in a new draft after a callback fires.
 */
@Composable
private fun ReleaseCard(
    draft: ReleaseNotesDraft,
    existingVersions: ImmutableList<String>,
    onLoadSelected: (String) -> Unit,
    onVersionChange: (String) -> Unit,
    onStartEmpty: () -> Unit,
) {
    PhaseContainer {
        Row(
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Bottom,
        ) {
            // The field shows draft.version, so typed text appears only once onVersionChange
            // updates the draft; a null from the field is sent on as an empty string.
            InputText(
                label = "Version",
                value = draft.version,
                placeholder = "1.0.0",
                modifier = Modifier.width(160.dp),
                labelBottomSpacing = 0.dp,
                // Highlighted in red while the entered version can't be parsed
                unfocusedBorderColor = if (AppReleaseVersion.parse(draft.version) == null) AppColors.red else null,
                onValueChange = { onVersionChange(it ?: "") },
            )
            PhaseOutlinedButton(
                text = "Start empty",
                modifier = Modifier.height(34.dp),
                contentPadding = PaddingValues(horizontal = 14.dp),
                borderColor = AppColors.grayLight,
                onClick = onStartEmpty,
            )
        }

        // With no saved versions the whole load section is skipped, so the dropdown never opens on
        // an empty list.
        if (existingVersions.isNotEmpty()) {
            Spacer(Modifier.height(16.dp))
            FieldLabel("Load existing notes")
            Spacer(Modifier.height(4.dp))
            // The selection shows only while loadedVersion is still listed; for example, "1.2.0"
            // missing from existingVersions falls back to the "Choose a version" label. A null
            // pick is dropped, so onLoadSelected never receives null.
            PhaseIconTextDropDown(
                items = existingVersions,
                selected = draft.loadedVersion?.takeIf { it in existingVersions },
                itemLabel = { it ?: "Choose a version" },
                modifier = Modifier.fillMaxWidth(),
                onSelect = { if (it != null) onLoadSelected(it) },
            )
        }

        HorizontalDivider(Modifier.padding(vertical = 16.dp))
        // This row only shows the hint; nothing in this card accepts dropped files.
        CaptionRow(
            painterFromResourcePath(PhaseIcon.IMPORT.path),
            "Drop app_changelog_en_XXX.json or app_feature_XXX.json here to load them.",
        )
    }
}

/** Icons of the editor's panels. */
private object AppIcons {
    val Warning: ImageVector = Icons.Filled.Warning
}

/** A bordered panel: [icon] and [title], a [body] line, then [content]. A [warning] panel is yellow. */
@Composable
private fun ReleaseNotesPanel(
    icon: ImageVector,
    title: String,
    body: String,
    warning: Boolean = false,
    content: @Composable ColumnScope.() -> Unit,
) {
    val accent = if (warning) AppColors.yellow else AppColors.grayLight
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .border(1.dp, accent.copy(alpha = 0.6f), RoundedCornerShape(8.dp))
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(icon, contentDescription = null, tint = accent, modifier = Modifier.size(18.dp))
            Spacer(Modifier.width(8.dp))
            Text(title, color = accent, fontSize = 14.sp)
        }
        Text(body, color = AppColors.grayLight, fontSize = 13.sp)
        content()
    }
}

/** One bulleted line. */
@Composable
private fun BulletLine(text: String) {
    Row {
        Text("•", color = AppColors.grayLight, fontSize = 13.sp)
        Spacer(Modifier.width(8.dp))
        Text(text, fontSize = 13.sp)
    }
}

/** Changelog line [index] (shown from 1), edited in place and removable. */
@Composable
private fun BulletPointCard(point: String, index: Int, onChange: (String) -> Unit, onRemove: () -> Unit) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text("${index + 1}", color = AppColors.grayLight, fontSize = 11.sp, modifier = Modifier.width(16.dp))
        Spacer(Modifier.width(8.dp))
        MultilineField(point, onChange, "One change, in one sentence", 1, Modifier.weight(1f))
        Spacer(Modifier.width(8.dp))
        EditorIconButton(
            painter = painterFromResourcePath(PhaseIcon.DELETE.path),
            description = "Remove this line",
            tint = AppColors.red,
            onClick = onRemove,
        )
    }
}

// The editor's state holders, read and written one at a time.

private fun currentFolder(state: MutableState<ReleaseNotesFolder?>): ReleaseNotesFolder? = state.value

private fun currentDraft(state: MutableState<ReleaseNotesDraft>): ReleaseNotesDraft = state.value

private fun currentTab(state: MutableState<NotesTab>): NotesTab = state.value

private fun setCurrentFolder(state: MutableState<ReleaseNotesFolder?>, folder: ReleaseNotesFolder?) {
    state.value = folder
}

private fun setVersionList(state: MutableState<List<String>>, versions: List<String>) {
    state.value = versions
}

private fun setCurrentTab(state: MutableState<NotesTab>, tab: NotesTab) {
    state.value = tab
}

private fun setPageIndex(state: MutableState<Int>, index: Int) {
    state.value = index
}

private fun setPendingIndex(state: MutableState<Int?>, index: Int?) {
    state.value = index
}

private fun setDialogOpen(state: MutableState<Boolean>, open: Boolean) {
    state.value = open
}

private fun setAwaitingConfirm(state: MutableState<Boolean>, awaiting: Boolean) {
    state.value = awaiting
}

/** Opens [root] as the release-notes folder: its versions are listed and the newest one is loaded. */
private fun loadJsonFolder(
    root: File,
    folderState: MutableState<ReleaseNotesFolder?>,
    versionsState: MutableState<List<String>>,
    draftState: MutableState<ReleaseNotesDraft>,
) {
    val folder = ReleaseNotesFolder(root, findCwebp())
    setCurrentFolder(folderState, folder)
    setVersionList(versionsState, folder.versions())
    versionsState.value.firstOrNull()?.let(folder::load)?.let { draftState.value = it }
}

// Root

/**
 * The release notes editor: the release card, the Changelog and What's new tabs, the issues and the
 * export bar on the left, the live preview of the open tab on the right. [releaseNotesFolder] is
 * the checkout's folder (null opens none), [onShowInApp] shows the pages in the running app.
 */
@Composable
internal fun ReleaseNotesEditor(
    releaseNotesFolder: File?,
    cwebp: File?,
    onShowInApp: (pages: List<PageInformation>, version: String) -> Unit,
) {
    val scope = rememberCoroutineScope()
    val editorState = remember {
        val folder = releaseNotesFolder?.let { ReleaseNotesFolder(it, cwebp) }
        EditorState(
            folder = mutableStateOf(folder),
            versions = mutableStateOf(folder?.versions().orEmpty()),
            draft = mutableStateOf(newDraft(AppVersion.get())),
            dirty = mutableStateOf(false),
            activeTab = mutableStateOf(NotesTab.CHANGELOG),
            activePage = mutableStateOf(0),
            lastResult = mutableStateOf(null),
            pictureTarget = mutableStateOf(null),
        )
    }
    val textCut = remember { mutableStateOf(false) }
    var overwriteConfirmed by remember { mutableStateOf(false) }
    val draft = currentDraft(editorState.draft)
    val folder = currentFolder(editorState.folder)
    val versions = editorState.versions.value
    val pages = remember(draft.pages, folder) { draft.pages.map { it.toPageInformation(folder) }.toImmutableList() }
    val shownPage = editorState.activePage.value.coerceIn(0, maxOf(pages.size - 1, 0))
    val issues = draft.issues(versions, AppVersion.get(), overwriteConfirmed, { editorState.folder.pictureMissing(it) }, ::isMissingPath)

    val importLauncher = rememberFilePickerLauncher(
        type = FileKitType.File(listOf("json")),
        mode = FileKitMode.Multiple(),
        title = "Import release notes JSON",
        onResult = { files: List<PlatformFile>? -> editorState.importJsonFromPicker(files) },
    )
    val pictureLauncher = rememberFilePickerLauncher(
        type = FileKitType.Image,
        mode = FileKitMode.Single,
        title = "Choose a picture",
        onResult = { file: PlatformFile? -> onPictureChosen(editorState, file) },
    )
    val exportJsonLauncher = rememberDirectoryPickerLauncher(title = "Export JSON to") { target ->
        target?.file?.let { scope.launch { exportReleaseNotesToFolder(it, editorState.draft, editorState.folder, editorState.lastResult) } }
    }
    val exportFolderLauncher = rememberDirectoryPickerLauncher(title = "Release notes folder") { editorState.folderPicked(cwebp, it) }

    Row(Modifier.fillMaxSize()) {
        Column(Modifier.width(720.dp).fillMaxHeight().padding(16.dp)) {
            Column(Modifier.weight(1f).verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(16.dp)) {
                ReleaseCard(
                    draft, versions.toImmutableList(), editorState::versionLoaded, editorState::versionEntered,
                    onStartEmpty = { editorState.edit(newDraft(draft.version)) },
                )
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    NotesTab.entries.forEach { tab ->
                        val select = { editorState.activeTab.onTabSelected(tab) }
                        if (tab == currentTab(editorState.activeTab)) PhaseButton(text = tab.tabLabel(), onClick = select)
                        else PhaseOutlinedButton(text = tab.tabLabel(), onClick = select)
                    }
                }
                when (currentTab(editorState.activeTab)) {
                    NotesTab.CHANGELOG -> PhaseContainer(title = "Changelog", paddingValues = PaddingValues(20.dp)) {
                        ChangelogCardContent(draft, editorState::edit)
                    }
                    NotesTab.WHATS_NEW -> {
                        PagesHeader(draft.pages.toImmutableList(), draft.pages.all { it.picture != null }, addPageAction(editorState))
                        PagesList(
                            draft, pages, shownPage, textCut.value, { DropHighlight.NONE }, editorState::edit,
                            editorState.activePage::onPageIndexChanged,
                            { editorState.pictureTarget.onPickPageIndex(pictureLauncher, it) },
                            { _, _ -> },
                            { files, index -> dropFiles(editorState, files, index) },
                            addPageAction(editorState),
                        )
                        PictureWarning(draft.pages.toImmutableList(), folder)
                    }
                }
            }
            IssuesPanel(
                issues, editorState.lastResult.value, draft.version in versions && draft.loadedVersion != draft.version,
                overwriteConfirmed, draft.version,
            ) { overwriteConfirmed = it }
            Row(Modifier.padding(top = 16.dp), verticalAlignment = Alignment.CenterVertically) {
                exportActionsSection(
                    pages, issues.firstOrNull { it.blocksExport }?.message, importLauncher,
                    { shown, version -> onShowInApp(shown, version) }, draft.version,
                    exportJsonLauncher, exportFolderLauncher, editorState,
                )
            }
        }
        Box(Modifier.weight(1f).fillMaxHeight()) {
            previewStage(pages, shownPage, draft.version.takeIf { AppReleaseVersion.parse(it) != null }, editorState, textCut)
        }
    }
}
