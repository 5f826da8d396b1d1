/*
 * Builds the developer log viewer's Compose pieces: a search bar of toggle chips and a lazy list
 * of log rows. Each chip passes a modified copy of the LogQuery to its callback rather than
 * changing any state itself. The list shows records newest-first in a layout drawn from the bottom
 * up. Each row gets its expanded flag from the shared LogViewerState by record seq, copies its
 * formatted text to the clipboard, and sends expansion clicks back to the caller.
 */
package com.veltanix.manager.features.app_dev.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.veltanix.logger.LogRecord
import com.veltanix.manager.features.app_dev.logs.LogMatcher
import com.veltanix.manager.features.app_dev.logs.LogQuery
import com.veltanix.manager.features.app_theme.ui.AppColors
import com.veltanix.manager.ui_components.PhaseIcon
import com.veltanix.manager.utils.applyHandCursor
import com.veltanix.manager.utils.painterFromResourcePath

@Composable
private fun LogSearchBarContent(query: LogQuery, onQueryChange: (LogQuery) -> Unit) {
    SearchModeToggles(query, onQueryChange)
}

@Composable
private fun SearchCaseToggle(query: LogQuery, color: Color, onQueryChange: (LogQuery) -> Unit) {
    // The chip only passes up a copy with caseSensitive inverted, so the caller must store the new
    // query for the chip to show the change.
    LogChip("Aa", query.caseSensitive, color) {
        onQueryChange(query.copy(caseSensitive = !query.caseSensitive))
    }
}

@Composable
private fun SearchRegexToggle(query: LogQuery, color: Color, onQueryChange: (LogQuery) -> Unit) {
    // Same pattern as the case toggle: only the regex flag is flipped in the emitted copy, and
    // every other field of the query is kept.
    LogChip(".*", query.regex, color) {
        onQueryChange(query.copy(regex = !query.regex))
    }
}

private fun LazyListScope.LogListContent(
    records: List<LogRecord>,
    matcher: LogMatcher,
    viewerState: LogViewerState,
    onToggleExpansion: (LogRecord) -> Unit
) {
    // Reversed list in a reversed layout: the newest record sits at the bottom.
    val reversed = records.asReversed()
    // asReversed gives a reversed view rather than a copy, and reverseLayout draws index 0 at the
    // bottom. For example, records [a, b, c] become [c, b, a] and show a at the top and c at the
    // bottom.
    items(reversed) { record ->
        LogListItem(record = record, matcher = matcher, viewerState = viewerState, onToggleExpansion = onToggleExpansion)
    }
}

@Composable
private fun LogListBody(
    listState: LazyListState,
    records: List<LogRecord>,
    matcher: LogMatcher,
    viewerState: LogViewerState,
    onToggleExpansion: (LogRecord) -> Unit
) {
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        state = listState,
        reverseLayout = true,
        content = {
            LogListContent(records, matcher, viewerState, onToggleExpansion)
        }
    )
}

@Composable
private fun LogListItem(
    record: LogRecord,
    matcher: LogMatcher,
    viewerState: LogViewerState,
    onToggleExpansion: (LogRecord) -> Unit
) {
    // A row counts as expanded when its seq is in viewerState.expanded, so records that share a
    // seq expand and collapse together.
    LogRow(
        record,
        matcher,
        record.seq in viewerState.expanded,
        { copyToClipboard(formatLogRecordClipboard(record), "Log line") },
        { onToggleExpansion(record) }
    )
}

@Composable
private fun LogRowCopyIcon(onCopy: () -> Unit, hoveredState: State<Boolean>) {
    // Hover is read from a State passed in, so a hover change recomposes this icon.
    val isHovered by hoveredState
    // The icon keeps its space while the row isn't hovered, only invisible and not clickable.
    Image(
        painter = painterFromResourcePath(PhaseIcon.COPY_ALL.path),
        contentDescription = "Copy line",
        modifier = Modifier
            .padding(start = 4.dp)
            .size(14.dp)
            .alpha(if (isHovered) 1f else 0f)
            .applyHandCursor()
            .clickable(enabled = isHovered, onClick = onCopy),
        colorFilter = ColorFilter.tint(AppColors.grayLight)
    )
}

@Composable
private fun LogExpandChip(
    isExpanded: Boolean,
    onToggle: () -> Unit
) {
    // The arrow glyph is the only sign of the current state. Clicking just calls onToggle, and the
    // caller decides whether the trace opens.
    Text(
        text = if (isExpanded) "[Stack Trace ▾]" else "[Stack Trace ▸]",
        modifier = Modifier
            .applyHandCursor()
            .clickable(onClick = onToggle)
            .padding(vertical = 2.dp),
        color = AppColors.grayLight,
        fontSize = 11.sp,
        fontFamily = FontFamily.Monospace
    )
}

private fun setLogAutoRefresh(viewerState: LogViewerState, enabled: Boolean) {
    // This writes directly to the shared LogViewerState, so anything reading autoRefresh sees the
    // new value on its next read.
    viewerState.autoRefresh = enabled
}
