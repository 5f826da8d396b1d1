/*
 * Shows the logger's captured history in a scrolling, filterable viewer inside a collapsible dev
 * container. LogsSection keeps a remembered LogViewerState and derives a matcher, a filtered list
 * and level counts from it, each rebuilt only when its own inputs change. LogViewerEffects polls
 * Logger.history once a second while auto-refresh is on. It applies new entries at once when the
 * newest row is in view, or stores them in pending otherwise, and applies pending when the user
 * scrolls back to the bottom. Feedback text is drawn over the list and cleared after a delay tied
 * to feedbackNonce.
 */
package com.veltanix.manager.features.app_dev.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalClipboard
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.veltanix.logger.Logger
import com.veltanix.manager.features.app_dev.logs.compile
import com.veltanix.manager.features.app_dev.logs.filterLogs
import com.veltanix.manager.features.app_dev.logs.levelCounts
import com.veltanix.manager.features.app_dev.ui.components.DevContainer
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The normal viewer height; LOG_BOX_HEIGHT_TALL replaces it when state.isFullScreen is true.
 */
private val LOG_BOX_HEIGHT = 300.dp
private val LOG_BOX_HEIGHT_TALL = 600.dp
private val HIGHLIGHT_COLOR = Color(0xFFFFD54F).copy(alpha = 0.45f)
private val CHIP_SHAPE = RoundedCornerShape(4.dp)
private val PILL_SHAPE = RoundedCornerShape(14.dp)

@Composable
fun LogsSection(isFolded: Boolean = true) {
    // Held with remember, not rememberSaveable, so the viewer state survives recomposition but is
    // rebuilt if this composable leaves composition.
    val state = remember { LogViewerState() }
    val listState = rememberLazyListState()
    val clipboard = LocalClipboard.current
    val scope = rememberCoroutineScope()

    // The matcher is recompiled only when the query changes.
    val matcher = remember(state.query) { compile(state.query) }

    // Keyed on the matcher instead of the raw query, so a query change recompiles once and
    // refilters once.
    val filtered = remember(state.logs, state.levelFilter, matcher) {
        filterLogs(state.logs, state.levelFilter, matcher)
    }

    // Level counts for the header chips, taken from the whole buffer rather than the filtered list.
    val counts = remember(state.logs) { levelCounts(state.logs) }

    // With reverseLayout, item 0 is the bottom of the list.
    val isAtBottom by remember { derivedStateOf { listState.firstVisibleItemIndex == 0 } }

    DevContainer(
        title = "Logs",
        isFolded = isFolded
    ) {
        // Called inside the container content so the polling and feedback timers use the same
        // state and listState as the list below.
        LogViewerEffects(state, listState, isAtBottom)

        // Switches between 300dp and 600dp; the LazyColumn takes whatever height the header,
        // search bar and summary leave.
        val heightModifier = if (state.isFullScreen) Modifier.fillMaxWidth().height(LOG_BOX_HEIGHT_TALL)
        else Modifier.fillMaxWidth().height(LOG_BOX_HEIGHT)

        // TopEnd alignment lets the feedback overlay sit on top of the column instead of below it.
        Box(modifier = heightModifier, contentAlignment = Alignment.TopEnd) {
            Column(modifier = Modifier.fillMaxSize()) {
                // The header's jump action targets index 1, the first item after the sentinel,
                // exactly as the in-list button does.
                LogViewerHeader(
                    state = state,
                    isAtBottom = isAtBottom,
                    levelCounts = counts,
                    onJumpToBottom = {
                        scope.launch { listState.animateScrollToItem(1) }
                    }
                )
                // The search bar is composed only in search mode, so it takes no height otherwise.
                if (state.searchMode) {
                    LogSearchBar(state)
                }
                FilterSummary(state)

                // With reverseLayout, index 0 is drawn at the bottom, and the first element of
                // filtered sits just above the sentinel.
                LazyColumn(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f)
                        .background(Color(0xFF1C1C1E).copy(alpha = 0.5f))
                        .padding(12.dp),
                    state = listState,
                    reverseLayout = true,
                ) {
                    // Renders IN the scrolling list (it's items[0]), so it scrolls with the
                    // content rather than sitting over it.
                    item(key = "jumpToBottomSentinel") {
                        // When already at the bottom the sentinel composes nothing, so it adds no
                        // visible row.
                        if (!isAtBottom) {
                            JumpToBottomButton(
                                onClick = {
                                    scope.launch { listState.animateScrollToItem(1) }
                                }
                            )
                        }
                    }

                    // An empty filtered list still renders the sentinel plus one explanatory item,
                    // never a blank list.
                    if (filtered.isEmpty()) {
                        // Says why the list is empty.
                        item(key = "emptyState") {
                            // Separates an empty buffer from entries hidden by filters; with 20
                            // logs and query " xyz " matching none, the text reads “No logs match
                            // “xyz””.
                            val noLogsAtAll = state.logs.isEmpty()
                            Text(
                                text = when {
                                    noLogsAtAll -> "No logs captured yet"
                                    state.isSearching -> "No logs match “${state.query.trim()}”"
                                    else -> "No logs at this level"
                                },
                                style = MaterialTheme.typography.labelSmall,
                                color = Color.Gray,
                                modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp).clearAndSetSemantics { },
                            )
                            // Offers a way to clear the filters.
                            if (!noLogsAtAll) {
                                // The chip appears only when there are hidden entries it could
                                // bring back.
                                ClearFiltersChip(state)
                            }
                        }
                    } else {
                        // Keys by id so a row's expansion and the scroll position follow the entry
                        // as new logs arrive. Tapping the expanded row sets expandedId to null,
                        // and tapping another row moves it, so at most one row is expanded.
                        items(filtered, key = { it.id }) { log ->
                            LogRow(
                                log = log,
                                matcher = matcher,
                                onClick = { state.expandedId = if (state.expandedId == log.id) null else log.id },
                                onCopy = {
                                    log.copyToClipboard(clipboard)
                                    state.flashFeedback("Copied")
                                },
                            )
                        }
                    }
                }
            }

            // Feedback overlay — a tinted band over the whole viewer, centred
            AnimatedVisibility(
                visible = state.feedback != null,
                enter = fadeIn(),
                exit = fadeOut(),
            ) {
                Text(
                    text = state.feedback ?: "",
                    style = MaterialTheme.typography.labelMedium,
                    fontWeight = FontWeight.SemiBold,
                    color = Color(0xFF61dafb),
                    textAlign = TextAlign.Center,
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(Color(0xFF1C1C1E).copy(alpha = 0.9f))
                        .padding(horizontal = 16.dp, vertical = 10.dp),
                )
            }
        }
            // Action Buttons Row
            Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.align(Alignment.End).padding(top = 8.dp)) {
                // Because the polling effect is keyed on autoRefresh, turning it off cancels the
                // loop; showLogs is then called once.
                TextButton(
                    onClick = {
                        state.autoRefresh = !state.autoRefresh
                        if (!state.autoRefresh) state.showLogs()
                    }
                ) {
                    // The label names the action a tap will take, not the current mode.
                    Text(
                        text = if (state.autoRefresh) "Pause" else "Resume",
                        color = if (state.autoRefresh) Color.Gray else Color.Cyan
                    )
                }

                // Clears the shared Logger buffer, then calls showLogs directly instead of relying
                // on the polling loop, which does not run while paused.
                IconButton(
                    onClick = {
                        Logger.clear()
                        state.showLogs()
                    },
                    modifier = Modifier.size(25.dp)
                ) {
                    Icon(
                        imageVector = Icons.Default.Delete,
                        contentDescription = "Clear Logs",
                        tint = Color.Red
                    )
                }
            }
        }
    }

/**
 * Runs three independent coroutines tied to this composition: polling, flushing held-back entries,
 * and expiring feedback.
 */
@Composable
private fun LogViewerEffects(
    state: LogViewerState,
    listState: LazyListState,
    isAtBottom: Boolean
) {
    // Polling Effect
    LaunchedEffect(state.autoRefresh) {
        // Rechecks the flag each pass, and a change of the key also restarts or cancels the whole
        // loop.
        while (state.autoRefresh) {
            val live = Logger.history
            // Compares against pending when present, so a held-back snapshot is not stored again
            // every second.
            val shown = state.pending ?: state.logs
            // Only the size and the last entry are compared; if 50 entries are shown and the live
            // history has 52, the sizes differ and the snapshot is either applied or held as
            // pending.
            if (live.size != shown.size || live.lastOrNull() != shown.lastOrNull()) {
                // Applied at once while the newest entry is in view, otherwise held back
                if (listState.firstVisibleItemIndex == 0) state.apply(live) else state.pending = live
            }
            // Sets the one-second polling interval; nothing is read from the logger between
            // passes.
            delay(1000)
        }
    }

    // Flush paused updates when the user returns to the bottom.
    LaunchedEffect(isAtBottom) {
        // Runs whenever isAtBottom flips, including on first composition, and does nothing while
        // pending is null.
        if (isAtBottom) state.pending?.let { state.apply(it) }
    }

    // Keyed on the nonce rather than the text, so flashing the same message twice restarts the
    // timer.
    LaunchedEffect(state.feedbackNonce) {
        if (state.feedback != null) {
            // After 1800 ms the message is cleared, and a newer flash cancels this delay by
            // restarting the effect.
            delay(1800)
            state.feedback = null
        }
    }
}
