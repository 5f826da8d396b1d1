/*
 * Draws the account screen from a MyAccountState flow and sends every user intent back through
 * dispatch as a MyAccountAction. The only state it holds itself is the scroll position and the
 * animated spacer height. A weighted box holds the header, the divider, a scrolling two-column
 * body and a scrollbar. A bottom bar below the box appears only while hasUnsavedChanges is true.
 * Saving bundles the draft account, the profile picture operation, and both the draft and baseline
 * device lists into one action, so the handler gets old and new devices together.
 */
package com.veltanix.manager.features.user_my_account.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.LocalScrollbarStyle
import androidx.compose.foundation.VerticalScrollbar
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.rememberScrollbarAdapter
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import kotlinx.coroutines.flow.StateFlow
import com.veltanix.manager.features.user_my_account.redux.MyAccountAction
import com.veltanix.manager.features.user_my_account.redux.MyAccountState
import com.veltanix.manager.ui_components.buttons.CloseButtonFramed
import com.veltanix.manager.ui_components.layouts.BottomBar
import com.veltanix.manager.ui_components.layouts.ColumnsOrStack
import com.veltanix.manager.ui_components.texts.TitleText
import com.veltanix.manager.utils.applyHandCursor
import com.veltanix.phase_manager.resources.Res
import com.veltanix.phase_manager.resources.my_account_title
import org.jetbrains.compose.resources.stringResource

/** Переключение между Row и Column раскладкой колонок. */
private val COLUMNS_STACK_BELOW = 700.dp

/** Высота анимированного spacer снизу скролл-контента, когда бар ПОКАЗАН. */
private val BOTTOM_BAR_HEIGHT = 60.dp

/**
 * isWithCloseButton only decides whether the close button is drawn. All data comes from stateFlow
 * and all changes go out through dispatch.
 */
@Composable
fun MyAccountScreen(
    isWithCloseButton: Boolean,
    stateFlow: StateFlow<MyAccountState>,
    dispatch: (MyAccountAction) -> Unit
) {
    // This one scroll state feeds both the verticalScroll on the columns and the scrollbar
    // adapter, so the thumb always matches the content offset.
    val scrollState = rememberScrollState()
    // Each new MyAccountState emitted by the flow recomposes the screen. Collection follows the
    // lifecycle, so it pauses while the screen is not started.
    val myAccountState by stateFlow.collectAsStateWithLifecycle()

    // Spacer анимируется вместе с баром, чтобы низ скролл-контента и скроллбар оставались над баром.
    val density = LocalDensity.current
    // The target is 60 dp when changes are unsaved and 0 dp otherwise. Flipping hasUnsavedChanges
    // animates between the two rather than jumping.
    val bottomSpacer by animateDpAsState(
        targetValue = if (myAccountState.hasUnsavedChanges) BOTTOM_BAR_HEIGHT else 0.dp,
        label = "my_account_bottom_content_spacer",
    )

    Column {
        // weight(1f) gives the box all height left over after the bottom bar, so the bar is never
        // pushed off-screen.
        Box(
            modifier = Modifier
                .weight(1f),
            contentAlignment = Alignment.TopStart,
        ) {
            // Bottom padding is zero so the body and spacer reach the box's lower edge.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(32.dp, 32.dp, 32.dp, 0.dp),
            ) {
                Row {
                    // The close callback is remembered with dispatch as its key, so recompositions
                    // reuse the same lambda unless dispatch changes.
                    if (isWithCloseButton) {
                        CloseButtonFramed(
                            modifier = Modifier
                                .padding(end = 18.dp),
                            onClick = remember(dispatch) { { dispatch(MyAccountAction.GoBack) } }
                        )
                    }
                    TitleText(
                        stringResource(Res.string.my_account_title),
                        PaddingValues(0.dp, 0.dp, 0.dp, 19.dp),
                    )
                }
                // The divider and header stay fixed, because verticalScroll is applied only to the
                // ColumnsOrStack below them.
                HorizontalDivider()
                // При ширине ниже COLUMNS_STACK_BELOW колонки становятся друг под другом.
                ColumnsOrStack(
                    stackBelow = COLUMNS_STACK_BELOW,
                    modifier = Modifier
                        .verticalScroll(scrollState)
                        .padding(0.dp, 32.dp),
                    spacing = 17.dp,
                ) {
                    // Both columns receive the same state, the same dispatch and equal weight.
                    AccountSettingsColumn(
                        state = myAccountState,
                        dispatch = dispatch,
                        modifier = Modifier.weight(1f),
                    )
                    ConnectedProductsColumn(
                        state = myAccountState,
                        dispatch = dispatch,
                        modifier = Modifier.weight(1f),
                    )
                }
                // The spacer sits outside the scrolling region, so its animated height shrinks the
                // scroll viewport from 0 up to 60 dp.
                Spacer(Modifier.height(bottomSpacer))
            }
            // The scrollbar is aligned to the end of the box and fills its height, so it overlays
            // the right edge of the header as well as the body.
            VerticalScrollbar(
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .fillMaxHeight()
                    .padding(2.dp, 8.dp).applyHandCursor(),
                adapter = rememberScrollbarAdapter(scrollState),
                style = LocalScrollbarStyle.current.copy(
                    thickness = 6.dp,
                    unhoverColor = Color(0xFF878787).copy(alpha = 0.6f),
                    hoverColor = Color(0xFF878787).copy(alpha = 0.8f),
                ),
            )
        }

        // Бар с кнопками сброса/сохранения, показывается при несохранённых изменениях.
        AnimatedVisibility(
            visible = myAccountState.hasUnsavedChanges,
            enter = slideInVertically(
                initialOffsetY = { with(density) { 40.dp.roundToPx() } }
            ) + expandVertically(expandFrom = Alignment.Bottom) + fadeIn(
                initialAlpha = 0.3f
            ),
            exit = slideOutVertically(
                targetOffsetY = { it / 2 }
            ) + shrinkVertically(shrinkTowards = Alignment.Bottom) + fadeOut(),
        ) {
            // onDiscard is remembered, but onSave is rebuilt on each recomposition and reads the
            // delegated state when clicked, so it always sends the latest drafts. The button is
            // enabled from isApplyButtonEnabled and shows a spinner from isLoading.
            BottomBar(
                onDiscardClick = remember(dispatch) { { dispatch(MyAccountAction.DiscardAccountChanges) } },
                onSaveClick = {
                    dispatch(
                        MyAccountAction.SaveAccountChanges(
                            account = myAccountState.draftAccount,
                            profilePictureOperation = myAccountState.profilePictureOperation,
                            devices = myAccountState.draftDevices,
                            baselineDevices = myAccountState.baselineDevices,
                        )
                    )
                },
                primaryButtonEnabled = myAccountState.isApplyButtonEnabled,
                isLoading = myAccountState.isLoading,
            )
        }
    }
}
