/*
 * Shows a list of pages in a fixed-height dialog, one page at a time, with title, text and
 * navigation on the left and a picture slot on the right. PagerDialogBox keeps the current index
 * in remembered state and passes it down, with a setter, to PagerDialogContent. PagerDialogContent
 * never stores the index and only reports moves through onPageChange. It clamps the index before
 * reading a page, so Back, Next, the counter and the picture all work from that clamped value. On
 * the last page the forward button calls onDismiss instead of advancing.
 */
package com.veltanix.manager.ui_components.dialogBox

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.SizeTransform
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ChevronLeft
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.veltanix.manager.features.app_theme.ui.AppColors
import com.veltanix.manager.ui_components.buttons.HideButton
import com.veltanix.manager.ui_components.buttons.PhaseButton
import com.veltanix.phase_manager.resources.Res
import com.veltanix.phase_manager.resources.done
import com.veltanix.phase_manager.resources.next
import com.veltanix.phase_manager.resources.this_of_that

import kotlinx.collections.immutable.ImmutableList

import org.jetbrains.compose.resources.stringResource

/**
 * The left column fills whatever height it is given, and its body section absorbs the leftover
 * space through weight(1f).
 */
private val dialogHeight = 580.dp

/**
 * Width of the left text-and-navigation column; internal, so it is visible across the module.
 */
internal val panelWidth = 394.5.dp

/**
 * Stateful pager shell. Owns the current index, swaps the right-hand picture with a fade, and
 * disables Back at page 0.
 */
@Composable
fun PagerDialogBox(
    headTitle: String,
    pagerList: ImmutableList<PageInformation>,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The index starts at 0 and survives recomposition through remember, but not a configuration
    // change or leaving the composition, since it is not rememberSaveable.
    val currentPage = remember { mutableStateOf(0) }

    // The container's hide button and padding are switched off. PagerDialogContent draws its own
    // HideButton in the header and pads its left column by 32 dp.
    DialogBoxContainer(
        modifier = modifier.height(dialogHeight),
        hasDismissCrossButton = false,
        scrollable = false,
        paddingValues = PaddingValues(0.dp),
        onDismiss = onDismiss,
    ) {
        // Reading currentPage.value here makes this lambda recompose when the index changes.
        // onPageChange writes back any Int it receives, and PagerDialogContent clamps the result
        // on the next pass.
        PagerDialogContent(
            headTitle = headTitle,
            pagerList = pagerList,
            currentPage = currentPage.value,
            onPageChange = { currentPage.value = it },
            onDismiss = onDismiss,
        )
    }
}

/**
 * Stateless pager body. Renders header, body, navigation and the right-hand picture for the
 * supplied [currentPage].
 *
 * @param onContentOverflow invoked on each layout of the body text with whether it visually
 * overflows; default no-op.
 */
@Composable
fun PagerDialogContent(
    headTitle: String,
    pagerList: ImmutableList<PageInformation>,
    currentPage: Int,
    onPageChange: (Int) -> Unit,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier,
    onContentOverflow: (Boolean) -> Unit = {},
) {
    // Clamp the index into the list's bounds.
    val clampedPage = currentPage.coerceIn(0, pagerList.lastIndex)
    // pagerList must not be empty: with lastIndex = -1 the range 0..-1 is empty, so coerceIn
    // throws IllegalArgumentException before this read. For example, a currentPage of 5 with 3
    // pages gives a clampedPage of 2.
    val pageInformation = pagerList[clampedPage]

    Row(
        modifier = modifier,
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.Start,
    ) {
        // Left column: fixed panelWidth, full height, 32 dp on every side; the header, divider,
        // body and navigation stack from the top.
        Column(
            modifier =
                Modifier
                    .width(panelWidth)
                    .fillMaxHeight()
                    .padding(32.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Header row with its own HideButton wired to onDismiss, standing in for the container
            // button that PagerDialogBox turns off.
            Row(
                modifier = Modifier.padding(bottom = 20.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
            ) {
                HideButton(
                    onHideClicked = onDismiss,
                    borderColor = MaterialTheme.colorScheme.primary,
                )
                Spacer(modifier = Modifier.width(16.dp))

                // The line height is 1.4 times the 18 sp font size, which is 25.2 sp.
                Text(
                    text = headTitle,
                    modifier = Modifier,
                    fontSize = 18.sp,
                    lineHeight = (18 * 1.4).sp,
                )
            }

            HorizontalDivider(color = AppColors.grayDarkLight)
            // weight(1f) lets this section take the height left over after the header, divider and
            // navigation. Center then places the title and content in the middle of that space.
            Column(
                modifier =
                    Modifier
                        .fillMaxSize()
                        .padding(end = 16.dp)
                        .weight(1f),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = pageInformation.title,
                    style = MaterialTheme.typography.titleLarge,
                    modifier = Modifier.padding(bottom = 12.dp),
                )

                // onTextLayout runs after every layout of this text, so onContentOverflow may be
                // called repeatedly with the same value. hasVisualOverflow is true when the
                // laid-out text exceeds its bounds.
                Text(
                    text = pageInformation.content,
                    fontSize = 15.sp,
                    color = AppColors.grayLight,
                    onTextLayout = { layoutResult ->
                        onContentOverflow(layoutResult.hasVisualOverflow)
                    },
                )
            }

            // Navigation row: Back, then Next or Done, then a flexible spacer that pushes the page
            // counter to the right edge.
            Row(
                modifier = Modifier.fillMaxWidth().padding(top = 24.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
            ) {
                // Back is disabled and loses its border on the first page, so this button never
                // sends an index below 0.
                PhaseButton(
                    onClick = {
                        onPageChange(clampedPage - 1)
                    },
                    enabled = clampedPage > 0,
                    colors =
                        ButtonDefaults.buttonColors(
                            containerColor = Color.Transparent,
                        ),
                    borderColor = if (clampedPage > 0) AppColors.gray else null,
                    content = {
                        Icon(
                            imageVector = Icons.Rounded.ChevronLeft,
                            contentDescription = "previous",
                            modifier = Modifier.size(14.dp),
                            tint = AppColors.grayLight,
                        )
                    },
                )
                Spacer(modifier = Modifier.width(16.dp))
                // Next advances while a later page exists and becomes Done on the last one. The
                // label test clampedPage < size - 1 is the same condition as clampedPage <
                // lastIndex in onClick, so the label and the action always agree.
                PhaseButton(
                    onClick = {
                        if (clampedPage < pagerList.lastIndex) {
                            onPageChange(clampedPage + 1)
                        } else {
                            // On the last page the pager ends by dismissing rather than wrapping
                            // back to page 0.
                            onDismiss()
                        }
                    },
                    colors =
                        ButtonDefaults.buttonColors(
                            containerColor = MaterialTheme.colorScheme.primary,
                        ),
                    content = {
                        Text(
                            text = stringResource(if (clampedPage < pagerList.size - 1) Res.string.next else Res.string.done),
                            fontSize = 14.sp,
                            lineHeight = 14.sp * 0,
                            letterSpacing = 1.2.sp,
                            color = Color.White,
                            textAlign = TextAlign.Center,
                        )
                    },
                )
                Spacer(modifier = Modifier.weight(1f))
                // The counter is one-based: clampedPage 0 of 3 pages is passed as "1" and "3" to
                // the this_of_that format.
                Text(
                    text =
                        stringResource(Res.string.this_of_that, (clampedPage + 1).toString(),pagerList.size.toString()),
                    fontSize = 11.sp,
                    color = AppColors.grayLight,
                    lineHeight = 11.sp,
                )
            }
        }
        // A PagePicture is built only when the page has a picturePath. Pages without one pass
        // null, which is itself a separate target state for the animated slot.
        PagePictureSlot(
            picture =
                pageInformation.picturePath?.let { picturePath ->
                    PagePicture(
                        path = picturePath,
                        resources = pageInformation.pictureResources,
                    )
                },
        )
    }
}

@Composable
private fun PagePictureSlot(
    picture: PagePicture?,
) {
    // Each new target fades in while the old one fades out over 300 ms. SizeTransform with clip =
    // true animates any size change over the same 300 ms and clips the content to the animated
    // bounds. The label only names the animation for tooling.
    AnimatedContent(
        targetState = picture,
        transitionSpec = {
            (
                fadeIn(animationSpec = tween(durationMillis = 300)) togetherWith
                    fadeOut(animationSpec = tween(durationMillis = 300))
            ).using(
                SizeTransform(clip = true) { _, _ ->
                    tween(
                        durationMillis = 300,
                    )
                },
            )
        },
        label = "pager-dialog-picture",
    ) { _ ->
    }
}
