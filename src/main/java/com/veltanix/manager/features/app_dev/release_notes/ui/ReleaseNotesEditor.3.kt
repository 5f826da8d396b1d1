/*
 * Renders an editor-side preview of the what's-new dialog. The edited pages are wrapped in one
 * PageInformation header and passed to WhatsNewUI inside a dialog surface, and a placeholder
 * offers an add action when there is nothing to show. Both composables are stateless: the caller
 * owns the current page index and receives page changes, text-cut reports and add requests through
 * the callbacks.
 */
package com.veltanix.manager.features.app_dev.release_notes.ui

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial
import com.veltanix.manager.features.app_theme.ui.AppColors
import com.veltanix.manager.ui_components.buttons.PhaseButton
import com.veltanix.manager.ui_components.dialogBox.DialogBoxSurface
import com.veltanix.manager.ui_components.dialogBox.PageInformation
import kotlinx.collections.immutable.ImmutableList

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
        contentPadding = PaddingValues(0.dp),
    ) {
        // The header is rebuilt on each recomposition with a fixed bell icon and a dark green tint
        // converted to an ARGB Int, so only the title and pages change with the edited content.
        val info = PageInformation(
            title = headTitle,
            icon = CommunityMaterial.Icon2.cmd_bell_ring,
            icon_color = AppColors.darkGreen.toArgb(),
            pages = pages,
        )
        // Because effect is a no-op lambda, the preview only renders the dialog and forwards page
        // and text-cut events.
        WhatsNewUI(
            page = info,
            effect = {},
            shownPage = shownPage,
            onShowPage = onShowPage,
            onTextCut = onTextCut,
            modifier = Modifier.fillMaxSize(),
        )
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
            title = "Add a page",
            leadingIcon = {
                Icon(
                    imageVector = Icons.Filled.Add,
                    contentDescription = null,
                )
            },
            onClick = onAddPage,
        )
    }
}
