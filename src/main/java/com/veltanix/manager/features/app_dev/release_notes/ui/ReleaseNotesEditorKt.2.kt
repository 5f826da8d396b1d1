/*
 * Renders the editable pages of a release-notes draft. Every change is sent to onEdit as a whole
 * new draft, so the caller owns the draft state. Each card's callbacks close over that card's
 * index, and pageInfos must have at least as many entries as draft.pages, or the lookup throws.
 * Editing or moving a page also calls onShowPage, so the shown page follows the page that was
 * touched.
 */
package com.veltanix.manager.features.app_dev.release_notes.ui

import androidx.compose.runtime.Composable
import com.veltanix.manager.features.app_dev.release_notes.ReleaseNotesDraft
import com.veltanix.manager.features.app_dev.release_notes.removedAt
import com.veltanix.manager.ui_components.dialogBox.PageInformation
import java.io.File
import kotlinx.collections.immutable.ImmutableList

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
            info = pageInfos[index],
            isShown = index == shownPage,
            isShownTextCut = index == shownPage && isShownTextCut,
            dropHighlight = dropHighlightOf(index),
            onEditPage = { p ->
                onEdit(draft.mappedPageAt(index, p))
                onShowPage(index)
            },
            onEditPageIndex = { i ->
                onEdit(draft.swappedPages(index, i))
                onShowPage(i)
            },
            onRemovePage = { onEdit(draft.copy(pages = draft.pages.removedAt(index))) },
            onShowThisPage = { onShowPage(index) },
            onPickThisPicture = { onPickPicture(index) },
            onPictureDropHover = { hovering -> onPictureDropHover(index, hovering) },
            onDropThisFiles = { files, _ -> onDropFiles(files, index) },
        )
    }
    // The button is placed after the loop, so it always sits below the last card.
    AddRowButton(label = "Add a page", onClick = onAddPage)
}
