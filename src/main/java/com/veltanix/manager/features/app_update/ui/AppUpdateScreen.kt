/*
 * Shows an app update prompt inside a blurred container. The prompt has a header with a title, a
 * version description and an optional changelog toggle, then a collapsible changelog list with a
 * scrollbar, an install button and a skip footer. User choices leave the screen only as
 * AppUpdateAction values passed to dispatch. The only local state is the expansion flag and the
 * list scroll position, both remembered across recompositions. Everything else is read from
 * AppUpdateState on each composition.
 */
package com.veltanix.manager.features.app_update.ui

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.LocalScrollbarStyle
import androidx.compose.foundation.VerticalScrollbar
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollbarAdapter
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.veltanix.manager.features.app_theme.ui.AppColors
import com.veltanix.manager.features.app_update.redux.AppUpdateAction
import com.veltanix.manager.features.app_update.redux.AppUpdateState
import com.veltanix.manager.features.user.ui.components.BackgroundWithBlurredContainer
import com.veltanix.manager.features.user.ui.components.FooterSection
import com.veltanix.manager.features.user.ui.components.HeaderSection
import com.veltanix.manager.ui_components.buttons.PhaseButton
import com.veltanix.phase_manager.resources.Res
import com.veltanix.phase_manager.resources.app_update_button_install
import com.veltanix.phase_manager.resources.app_update_close_changelogs
import com.veltanix.phase_manager.resources.app_update_description
import com.veltanix.phase_manager.resources.app_update_see_changelogs
import com.veltanix.phase_manager.resources.app_update_skip
import com.veltanix.phase_manager.resources.app_update_title
import org.jetbrains.compose.resources.stringResource

/**
 * Wraps the content in the blurred container with showBackButton set to false, so the install
 * button and skip footer are the exits this screen itself offers.
 */
@Composable
fun AppUpdateScreen(
    state: AppUpdateState,
    dispatch: (AppUpdateAction) -> Unit
) {
    BackgroundWithBlurredContainer {
        AppUpdateContent(state, dispatch)
    }
}

@Composable
fun AppUpdateContent(
    state: AppUpdateState,
    dispatch: (AppUpdateAction) -> Unit
) {
    val scrollState = rememberLazyListState()
    // Starts collapsed, so the changelog box first appears at zero height. Only the header's click
    // lambda flips it.
    var boxIsExpanded by remember { mutableStateOf(false) }
    // Animates between 0dp and 190dp over 500 ms. Tapping the header action once moves the target
    // to 190dp and the box grows over half a second. Tapping again shrinks it back to 0dp. The box
    // stays composed while collapsed, so the remembered scroll position is kept between openings.
    val boxHeight by animateDpAsState(
        targetValue = if (boxIsExpanded) 190.dp else 0.dp,
        animationSpec = tween(durationMillis = 500),
        label = "boxHeightAnimation"
    )

    // The column is capped at 448dp. The two equally weighted spacers split the leftover height,
    // which centres the header, changelog and button block above the footer.
    Column(
        modifier = Modifier
            .heightIn(max = 448.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(modifier = Modifier.weight(1f))

        val headerTitle = stringResource(Res.string.app_update_title)
        // Stays null when no target version is known, and HeaderSection then receives a null
        // description.
        val headerDescription = state.targetVersionName?.let {
            stringResource(Res.string.app_update_description, it)
        }
        // The action label exists only when the changelog is non-null and has at least one line.
        // It reads "see" while collapsed and "close" while expanded. A null or empty changelog
        // gives a null label.
        val headerCta = if (state.appUpdateDescription?.changelog?.isNotEmpty() == true) {
            if (!boxIsExpanded) {
                stringResource(Res.string.app_update_see_changelogs)
            } else {
                stringResource(Res.string.app_update_close_changelogs)
            }
        } else {
            null
        }

        HeaderSection(
            headerTitle,
            headerDescription,
            headerCta
        ) { boxIsExpanded = !boxIsExpanded }

        // The box is composed whenever a description object exists, even with no changelog lines.
        // Its visible height comes only from the animated boxHeight.
        state.appUpdateDescription?.let {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(boxHeight)
                    .padding(bottom = 8.dp),
                contentAlignment = Alignment.TopStart
            ) {
                // The list's 16dp bottom padding adds to the box's own 8dp, leaving space below
                // the last line inside the clipped height.
                LazyColumn(
                    modifier = Modifier
                        .padding(horizontal = 6.dp)
                        .padding(bottom = 16.dp)
                        .fillMaxSize(),
                    state = scrollState
                ) {
                    // All changelog lines sit in a single lazy item, so they are composed together
                    // as one block rather than line by line.
                    item {
                        it.changelog?.forEach { line ->
                            Row(
                                modifier = Modifier.padding(bottom = 6.dp),
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.Top,
                            ) {
                                // The bullet is a separate Text in the row, so a long entry wraps
                                // under its own first word rather than under the bullet. The
                                // matching size and line height keep the two texts aligned.
                                Text(
                                    "\u2022  ",
                                    color = AppColors.grayLight,
                                    fontSize = 13.sp,
                                    textAlign = TextAlign.Unspecified,
                                    lineHeight = 18.sp,
                                )
                                Text(
                                    line,
                                    color = AppColors.grayLight,
                                    fontSize = 13.sp,
                                    textAlign = TextAlign.Unspecified,
                                    lineHeight = 18.sp
                                )
                            }
                        }
                    }
                }
                // Uses the same scrollState as the list, so the thumb tracks the list and dragging
                // it scrolls the list. Hover and unhover colours are equal, so hovering leaves its
                // look unchanged.
                VerticalScrollbar(
                    adapter = rememberScrollbarAdapter(scrollState),
                    modifier = Modifier
                        .align(Alignment.CenterEnd)
                        .fillMaxHeight()
                        .padding(8.dp) // Adjust padding for position and size
                        .offset(x = 8.dp), // Move scrollbar to right edge
                    style = LocalScrollbarStyle.current.copy(
                        thickness = 4.dp,
                        unhoverColor = AppColors.grayLight.copy(alpha = .3f),
                        hoverColor = AppColors.grayLight.copy(alpha = .3f)
                    )
                )
            }
        }

        // Always enabled. The click force-unwraps both version names, so a click while either is
        // null throws a NullPointerException before anything is dispatched.
        PhaseButton(
            text = stringResource(Res.string.app_update_button_install),
            enabled = true,
            modifier = Modifier
                .fillMaxWidth()
                .height(36.dp),
            onClick = {
                dispatch(
                    AppUpdateAction.StartAppUpdate(
                        state.currentVersionName!!,
                        state.targetVersionName!!
                    )
                )
            }
        )

        // Matches the weight of the top spacer, so the free space is shared equally above and
        // below the content.
        Spacer(modifier = Modifier.weight(1f))

        // Skipping dispatches SetAppUpdateDismissed, which carries no data from the state.
        FooterSection(
            buttonText = Res.string.app_update_skip,
            onButtonClicked = { dispatch(AppUpdateAction.SetAppUpdateDismissed) }
        )
    }
}
