/*
 * Renders the developer log viewer, a panel of stacked controls built around one remembered
 * LogViewerState. The search bar, level chips, options row and action buttons write to that state.
 * The visible record list is then recomputed from it through keyed remember blocks. Clipboard
 * writes and log export run in the composition's coroutine scope, and each reports its outcome
 * through the state's feedback message.
 */
package com.veltanix.manager.features.app_dev.ui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalClipboard
import androidx.compose.ui.unit.dp
import com.veltanix.logger.LogLevel
import com.veltanix.logger.LogRecord
import com.veltanix.logger.Logger
import com.veltanix.manager.features.app_dev.logs.LogLevelFilter
import com.veltanix.manager.features.app_dev.logs.LogMatcher
import com.veltanix.manager.features.app_dev.logs.toClipboardText
import com.veltanix.manager.features.app_theme.ui.AppColors
import com.veltanix.manager.utils.setText
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Colour mapping for a log record, by level. */
private fun LogLevel.displayColor(): Color = when (this) {
    LogLevel.ERROR -> AppColors.red
    LogLevel.WARNING -> AppColors.yellow
    LogLevel.INFO -> Color.White
    LogLevel.DEBUG -> AppColors.gray
    is LogLevel.CUSTOM -> AppColors.turquoise
}

@Composable
fun LogsSection(
    isActive: Boolean = true,
) {
    val clipboard = LocalClipboard.current
    val scope = rememberCoroutineScope()

    val state = remember { LogViewerState() }
    val listState = rememberLazyListState()
    // Effects started once inside LogViewerEffects read the latest isActive through this delegate
    // without being restarted when it changes.
    val active by rememberUpdatedState(isActive)

    // Records shown in the list: the level filter and the search expression applied.
    val matcher: LogMatcher = remember(state.query) {
        // The matcher is rebuilt only when the query text changes; an Invalid result marks both
        // the search bar and the status line as erroneous.
        LogMatcher.from(state.query)
    }
    val displayed: List<LogRecord> = remember(state.logs, state.levelFilter, matcher) {
        // The level filter runs before the matcher, so the search expression is tested only
        // against records of the chosen levels.
        state.logs.levelFilter(state.levelFilter).filter { matcher.matches(it) }
    }
    val levelCounts: Map<LogLevelFilter, Int> = remember(state.logs) {
        // Counts come from the full log list, not the displayed one, so chip numbers ignore the
        // current search.
        state.logs.levelCounts()
    }

    /** Copies [text] to the system clipboard and shows [message] as feedback. */
    fun copy(text: String, message: String) {
        // Feedback appears only after the clipboard write in the same coroutine has returned.
        scope.launch {
            clipboard.setText(text)
            state.showFeedback(message)
        }
    }

    /** Exports the log history off the main thread and copies the exported path to the clipboard. */
    fun export() {
        scope.launch {
            // Export runs on the IO dispatcher, and runCatching turns any exception into a Result,
            // so the callbacks below run back in the launching context and failures become a
            // message instead of a crash.
            withContext(Dispatchers.IO) {
                runCatching { Logger.export() }
            }.onSuccess { path ->
                clipboard.setText(path)
                state.showFeedback("Exported, path copied to clipboard")
            }.onFailure { e ->
                state.showFeedback("Export failed: ${e.message}")
            }
        }
    }

    DevContainer {
        LogViewerEffects(state, listState, active)

        LogSearchBar(
            state.query,
            matcher is LogMatcher.Invalid,
            {
                state.query = it
                // Jumping to the top keeps the first match visible after the filtered list
                // changes.
                listState.requestScrollToItem(0)
            },
        )

        Spacer(Modifier.height(4.dp))

        LogStatusLine(
            displayed.size,
            state.logs.size,
            matcher is LogMatcher.Invalid,
        )

        Spacer(Modifier.height(4.dp))

        LogLevelChips(
            levelCounts,
            state.levelFilter,
            {
                state.levelFilter = it
                listState.requestScrollToItem(0)
            },
        )

        Spacer(Modifier.height(8.dp))

        LogList(
            state,
            displayed,
            matcher,
            listState,
            active,
            { record ->
                copy(record.toClipboardText(), "Copied to clipboard")
            },
        )

        Spacer(Modifier.height(4.dp))

        LogOptionsRow(state)

        Spacer(Modifier.height(4.dp))

        LogActionsRow(
            {
                state.apply(Logger.history)
                listState.requestScrollToItem(0)
            },
            {
                copy(
                    displayed.toClipboardText(),
                    "Copied ${displayed.size} lines",
                )
            },
            ::export,
            {
                Logger.clearHistory()
                // History is re-read after clearing so the viewer shows the emptied list, and
                // expanded traces are dropped because their records are gone.
                state.apply(Logger.history)
                state.expandedTraces = emptySet()
            },
        )
    }
}
