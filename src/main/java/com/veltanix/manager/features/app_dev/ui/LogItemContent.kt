/*
 * Draws one log row by index: it reads whether the record is expanded from LogViewerState and
 * passes toggle and long-press callbacks to LogRow.
 */
package com.veltanix.manager.features.app_dev.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.veltanix.logger.LogRecord
import com.veltanix.manager.features.app_dev.logs.LogMatcher

internal class LogItemContent(
    private val items: List<LogRecord>,
    private val matcher: LogMatcher,
    private val state: LogViewerState,
    private val onCopy: (LogRecord) -> Unit,
) {
    @Composable
    fun LazyItemScope.Content(index: Int) {
        val item = items[index]
        // Expansion is tracked per record, not per index, so a row counts as expanded only while
        // its record is in state.expandedTraces.
        val isExpanded = item in state.expandedTraces
        LogRow(
            record = item,
            matcher = matcher,
            expanded = isExpanded,
            onToggleTrace = remember(state, item) {
                { state.toggleTrace(item) }
            },
            onCopy = remember(onCopy, item) {
                { onCopy(item) }
            },
        )
    }
}
