/*
 * Private Compose pieces for editing release-notes pages: a drop-target highlight, a move and
 * delete row, the field column for one DraftPage, and a pager preview. Each field edit copies the
 * page with one property changed and passes the copy to onPageChange, so the caller holds the page
 * state and recomposes with it.
 */
package com.veltanix.manager.features.app_dev.release_notes.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.veltanix.manager.features.app_dev.release_notes.DraftPage
import com.veltanix.manager.features.app_theme.ui.AppColors
import com.veltanix.manager.ui_components.dialogBox.PageInformation
import com.veltanix.manager.ui_components.dialogBox.PagerDialogContent
import com.veltanix.manager.ui_components.texts.InputText
import kotlinx.collections.immutable.ImmutableList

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
            itemName = "page",
            onMove = onMove,
            onDelete = onDelete,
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
        bottomPadding = 16.dp,
    )

    FieldLabel("Text")
    Spacer(Modifier.height(4.dp))
    MultilineField(
        value = page.content,
        onChange = { onPageChange(page.copy(content = it)) },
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
        onClick = onPictureClick,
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
        title = title,
        pages = this,
        startIndex = initialIndex,
        onIndexChange = onIndexChange,
        onClose = {},
        onPrimary = onPrimary,
    )
}
