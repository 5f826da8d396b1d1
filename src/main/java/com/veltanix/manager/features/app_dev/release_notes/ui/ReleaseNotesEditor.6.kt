/*
 * Builds the changelog part of a release-notes draft editor, plus small helpers for page cards.
 * Each edit copies the draft with a new list from replacedAt, moved or removedAt and passes the
 * copy to onDraftChange, so the draft is never changed in place. The page helpers update the draft
 * first and then select a page. The card helpers store a card's layout coordinates and use them to
 * test whether a drag point lies inside that card.
 */
package com.veltanix.manager.features.app_dev.release_notes.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draganddrop.DragAndDropEvent
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.Measured
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.unit.dp
import com.veltanix.manager.features.app_dev.release_notes.DraftPage
import com.veltanix.manager.features.app_dev.release_notes.ReleaseNotesDraft
import com.veltanix.manager.features.app_dev.release_notes.moved
import com.veltanix.manager.features.app_dev.release_notes.removedAt
import com.veltanix.manager.features.app_dev.release_notes.replacedAt
import com.veltanix.manager.ui_components.texts.InputText

@Composable
private fun ColumnScope.ChangelogCardContent(
    draft: ReleaseNotesDraft,
    onDraftChange: (ReleaseNotesDraft) -> Unit,
) {
    // The callback is keyed on draft, so it is rebuilt after every change and always copies the
    // current draft rather than an older one.
    val onDateChange = remember(onDraftChange, draft) {
        { date: String -> onDraftChange(draft.copy(releaseDate = date)); Unit }
    }
    InputText(
        label = "Release date",
        value = draft.releaseDate,
        placeholder = "YYYY-MM-DD",
        modifier = Modifier.width(200.dp),
        onValueChange = onDateChange,
        minHeight = 20.dp,
    )
    FieldLabel("Lines")
    Spacer(Modifier.height(4.dp))
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // This value equals the line count rather than the last position, so three lines give 3.
        val lastIndex = draft.changelog.size
        draft.changelog.forEachIndexed { index, line ->
            val onTextChange = remember(onDraftChange, draft, index) {
                { text: String -> onDraftChange(draft.copy(changelog = replacedAt(draft.changelog, index, text))); Unit }
            }
            val onMove = remember(onDraftChange, draft, index) {
                { newIndex: Int -> onDraftChange(draft.copy(changelog = moved(draft.changelog, index, newIndex))) }
            }
            val onRemove = remember(onDraftChange, draft, index) {
                { onDraftChange(draft.copy(changelog = removedAt(draft.changelog, index))); Unit }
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
    onDraftChange(draft.copy(pages = replacedAt(draft.pages, index, it)))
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
    onDraftChange(draft.copy(pages = moved(draft.pages, index, newIndex)))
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
    val point = pointerInRoot(event, density)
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
