/*
 * Renders the preview pane of a release-notes editor, choosing by tab between a framed changelog
 * rendering built from the draft and a paged what's-new view driven by the caller's page list. All
 * state comes in as parameters and user actions leave through the callbacks, so the caller owns
 * the page index and list.
 */
package com.veltanix.manager.features.app_dev.release_notes.ui

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.veltanix.manager.features.app_dev.release_notes.ReleaseNotesDraft
import com.veltanix.manager.features.app_theme.ui.AppColors
import com.veltanix.manager.features.app_update.AppUpdateDescription
import com.veltanix.manager.ui_components.dialogBox.PageInformation
import com.veltanix.manager.ui_components.jvm_dialogs_box.ChangelogPreview
import kotlinx.collections.immutable.ImmutableList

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
