/*
 * Renders parts of a log viewer panel. The first is a small clickable label chip whose fill,
 * border and text color follow its selection and pointer hover. The second is a black log box
 * whose height animates between two sizes depending on the viewer state's tall flag. The box wraps
 * its items in a selectable container that is rebuilt when the state's log source changes. It also
 * overlays jump buttons in the bottom-end corner, which show only when the list is not at the
 * bottom and launch scrolls on a coroutine scope tied to the composition.
 */
package com.veltanix.manager.features.app_dev.ui

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsHoveredAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.veltanix.logger.LogRecord
import com.veltanix.manager.features.app_dev.logs.LogMatcher
import com.veltanix.manager.features.app_theme.ui.AppColors
import com.veltanix.manager.utils.applyHandCursor
import kotlinx.coroutines.launch

@Composable
private fun LogChip(
    label: String,
    selected: Boolean,
    accent: Color,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    // This one remembered source is given to both clickable and the hover collector, so the hover
    // styling follows the same pointer events as the click and survives recomposition.
    val source = remember { MutableInteractionSource() }
    val hovered by source.collectIsHoveredAsState()
    val bg =
        when {
            // The selected state is checked before hover, so a selected chip under the pointer
            // keeps the accent fill at 30% alpha instead of the white hover tint.
            selected -> accent.copy(alpha = 0.3f)
            hovered -> Color.White.copy(alpha = 0.08f)

            else -> Color.Transparent
        }
    val border =
        when {
            // Border colors use the same order: selected, then hovered, then idle.
            selected -> accent.copy(alpha = 0.8f)
            hovered -> AppColors.grayLight
            else -> AppColors.grayDarkLight
        }
    Box(
        modifier = modifier
            .height(24.dp)
            .clip(CHIP_SHAPE)
            .background(bg)
            .border(1.dp, border, CHIP_SHAPE)
            .applyHandCursor()
            .clickable(
                interactionSource = source,
                indication = LocalIndication.current,
                onClick = onClick
            )
            .padding(horizontal = 4.dp),
        contentAlignment = Alignment.Center,
    ) {
        // The label is kept to one unwrapped line so it stays inside the fixed 24dp chip height.
        Text(
            text = label,
            color = if (selected || hovered) Color.White else AppColors.grayLight,
            fontSize = 10.sp,
            fontFamily = FontFamily.Monospace,
            softWrap = false,
            maxLines = 1,
        )
    }
}

@Composable
private fun LogList(
    state: LogViewerState,
    logs: List<LogRecord>,
    matcher: LogMatcher,
    listState: LazyListState,
    isAtBottom: Boolean,
    onCopy: (LogRecord) -> Unit,
) {
    // The height animates from its current value whenever state.tall flips, instead of jumping
    // between the two heights.
    val height by animateDpAsState(if (state.tall) LOG_BOX_HEIGHT_TALL else LOG_BOX_HEIGHT)
    // Scrolls launched here are cancelled when LogList leaves the composition.
    val coroutineScope = rememberCoroutineScope()
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(height)
            .background(Color.Black)
            .padding(8.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        // Recreate the selectable list whenever the log source changes.
        key(state.logs) {
            SelectionContainer {
                LogListItems(listState, logs, matcher, state, onCopy)
            }
        }

        val showJumpButtons = !isAtBottom
        val pendingCount = state.pendingCount
        // Keying on logs rebuilds the callback when the list changes, so scrollToFirst never gets
        // an old list. The trailing Unit makes the lambda () -> Unit instead of returning the
        // launched Job.
        val onTop = remember(coroutineScope, listState, logs) {
            { coroutineScope.launch { scrollToFirst(listState, logs) }; Unit }
        }
        // Only listState is a key here, because scrollToLast needs nothing from logs.
        val onBottom = remember(coroutineScope, listState) {
            { coroutineScope.launch { scrollToLast(listState) }; Unit }
        }
        JumpButtons(
            show = showJumpButtons,
            pending = pendingCount,
            onTop = onTop,
            onBottom = onBottom,
            modifier = Modifier.align(Alignment.BottomEnd),
        )
    }
}
