/*
 * Shows the logger's captured history in a scrolling, filterable viewer inside a collapsible dev
 * container. LogsSection keeps a remembered LogViewerState and derives a matcher, a filtered list
 * and level counts from it, each rebuilt only when its own inputs change. LogViewerEffects polls
 * Logger.history once a second while auto-refresh is on. It applies new entries at once when the
 * newest row is in view, or stores them in pending otherwise, and applies pending when the user
 * scrolls back to the bottom. Feedback text is drawn over the list and cleared after a delay tied
 * to feedbackNonce.
 */
/*
 * Renders the developer log viewer, a panel of stacked controls built around one remembered
 * LogViewerState. The search bar, level chips, options row and action buttons write to that state.
 * The visible record list is then recomputed from it through keyed remember blocks. Clipboard
 * writes and log export run in the composition's coroutine scope, and each reports its outcome
 * through the state's feedback message.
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
import androidx.compose.material.icons.filled.Search
import androidx.compose.ui.text.style.TextDecoration
import java.awt.Toolkit
import java.awt.datatransfer.StringSelection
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
import androidx.compose.ui.platform.Clipboard
import androidx.compose.ui.platform.LocalClipboard
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.veltanix.logger.Logger
import com.veltanix.manager.features.app_dev.logs.compile
import com.veltanix.manager.features.app_dev.logs.exportLogsToDisk
import com.veltanix.manager.features.app_dev.logs.filterLogs
import com.veltanix.manager.features.app_dev.logs.levelCounts
import com.veltanix.manager.features.app_dev.ui.components.DevContainer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import androidx.compose.foundation.layout.Spacer
import com.veltanix.logger.LogLevel
import com.veltanix.logger.LogRecord
import com.veltanix.manager.features.app_dev.logs.LogLevelFilter
import com.veltanix.manager.features.app_dev.logs.LogMatcher
import com.veltanix.manager.features.app_dev.logs.toClipboardText
import com.veltanix.manager.features.app_theme.ui.AppColors
import com.veltanix.manager.utils.setText
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.filled.Close
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.sp
import com.veltanix.manager.features.app_dev.logs.LogQuery
import com.veltanix.manager.ui_components.PhaseTooltipBox
import com.veltanix.manager.ui_components.texts.PhaseTextField
import com.veltanix.manager.utils.applyHandCursor
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.border
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsHoveredAsState
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.runtime.key
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.foundation.hoverable
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.selection.DisableSelection
import androidx.compose.material.icons.outlined.Code
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.material3.Checkbox
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.style.TextOverflow
import com.veltanix.manager.features.app_dev.logs.displayText
import com.veltanix.manager.features.app_dev.logs.highlightRanges
import com.veltanix.manager.ui_components.buttons.PhaseButton
import com.veltanix.manager.ui_components.buttons.PhaseOutlinedButton
import androidx.compose.foundation.Image
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.ColorFilter
import com.veltanix.manager.ui_components.PhaseIcon
import com.veltanix.manager.utils.painterFromResourcePath

/**
 * The normal viewer height; LOG_BOX_HEIGHT_TALL replaces it when state.isFullScreen is true.
 */
private val LOG_BOX_HEIGHT = 300.dp
private val LOG_BOX_HEIGHT_TALL = 600.dp
private val CHIP_SHAPE = RoundedCornerShape(4.dp)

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
    // The newest record is item 0 of the reversed list, so the viewer is at its bottom while item 0
    // is the first visible one.
    val isAtBottom by remember { derivedStateOf { listState.firstVisibleItemIndex == 0 } }

    // Records shown in the list: the level filter and the search expression applied.
    val matcher: LogMatcher = remember(state.query) {
        // The matcher is rebuilt only when the query text changes; an Invalid result marks both
        // the search bar and the status line as erroneous.
        state.query.compile()
    }
    val displayed: List<LogRecord> = remember(state.logs, state.levelFilter, matcher) {
        // The level filter runs before the matcher, so the search expression is tested only
        // against records of the chosen levels.
        filterLogs(state.logs, state.levelFilter, matcher)
    }
    val levelCounts: Map<LogLevelFilter, Int> = remember(state.logs) {
        // Counts come from the full log list, not the displayed one, so chip numbers ignore the
        // current search.
        com.veltanix.manager.features.app_dev.logs.levelCounts(state.logs)
    }

    /** Copies [text] to the system clipboard and shows [message] as feedback. */
    fun copy(text: String, message: String) {
        // Feedback appears only after the clipboard write in the same coroutine has returned.
        scope.launch {
            clipboard.setText(text)
            state.showFeedback(message)
        }
    }

    DevContainer("Logs") {
        LogViewerEffects(state, listState, isAtBottom)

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
            isAtBottom,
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
            LogExportCallback(scope, clipboard, state),
            {
                Logger.clear()
                // History is re-read after clearing so the viewer shows the emptied list, and
                // expanded traces are dropped because their records are gone.
                state.apply(Logger.history)
                state.expandedTraces = emptySet()
            },
        )
    }
}

/** Exports the log history off the main thread and copies the exported path to the clipboard. */
private fun export(scope: CoroutineScope, clipboard: Clipboard, state: LogViewerState) {
    scope.launch {
        // Export runs on the IO dispatcher, and runCatching turns any exception into a Result,
        // so the callbacks below run back in the launching context and failures become a
        // message instead of a crash.
        withContext(Dispatchers.IO) {
            runCatching { exportLogsToDisk() }
        }.onSuccess { path ->
            clipboard.setText(path)
            state.showFeedback("Exported, path copied to clipboard")
        }.onFailure { e ->
            state.showFeedback("Export failed: ${e.message}")
        }
    }
}

/** Holds a scope, clipboard and viewer state, and hands all three to export each time it is invoked. */
private class LogExportCallback(
    private val scope: CoroutineScope,
    private val clipboard: Clipboard,
    private val state: LogViewerState,
) : () -> Unit {
    override fun invoke() {
        export(scope, clipboard, state)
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

/*
 * Renders a single-line log search field in which every edit, toggle or clear builds a new
 * LogQuery with copy and hands it to onQueryChange instead of changing anything here. The caller
 * owns the query and must pass the updated value back in, because the field's text and the toggle
 * colours are read straight from query. Whether a regex is valid is decided elsewhere and only
 * shown here through isError.
 */

@Composable
private fun LogSearchBar(
	query: LogQuery,
	invalidRegex: Boolean,
	onQueryChange: (LogQuery) -> Unit,
) {
	PhaseTextField(
		value = query.text,
		onValueChange = remember(onQueryChange, query) { { onQueryChange(query.copy(it)) } },
		modifier = Modifier.fillMaxWidth().height(44.dp),
		leadingIcon = { LogSearchIcon() },
		trailingIcon = { SearchModeToggles(query = query, onQueryChange = onQueryChange) },
		placeholder = { LogSearchPlaceholder() },
		isError = invalidRegex,
		singleLine = true,
		contentPadding = PaddingValues(horizontal = 12.dp, vertical = 0.dp),
		fontSize = 14.sp,
	)
}

@Composable
private fun SearchModeToggles(
	query: LogQuery,
	onQueryChange: (LogQuery) -> Unit,
) {
	val primary = MaterialTheme.colorScheme.primary
	Row(
		modifier = Modifier.padding(end = 8.dp),
		horizontalArrangement = Arrangement.spacedBy(4.dp),
		verticalAlignment = Alignment.CenterVertically,
	) {
		PhaseTooltipBox(text = "Match case") {
			Text(
				text = "Aa",
				color = if (query.caseSensitive) primary else AppColors.gray,
				fontSize = 13.sp,
				modifier = Modifier.clickable { onQueryChange(query.copy(caseSensitive = !query.caseSensitive)) },
			)
		}
		PhaseTooltipBox(text = "Regular expression") {
			Text(
				text = ".*",
				color = if (query.regex) primary else AppColors.gray,
				fontSize = 13.sp,
				modifier = Modifier.clickable { onQueryChange(query.copy(regex = !query.regex)) },
			)
		}
		// The clear button stays in the layout but is hidden and disabled while the query is empty
		val canClear = query.text.isNotEmpty()
		Box(
			modifier = Modifier
				.size(24.dp)
				.alpha(if (canClear) 1f else 0f)
				.clip(CircleShape)
				.applyHandCursor()
				.clickable(
					enabled = canClear,
					onClick = remember(onQueryChange, query) { { onQueryChange(query.copy("")) } },
				),
			contentAlignment = Alignment.Center,
		) {
			Icon(
				imageVector = Icons.Filled.Close,
				contentDescription = "Clear search",
				modifier = Modifier.size(16.dp),
				tint = AppColors.gray,
			)
		}
	}
}

/*
 * Renders parts of a logs panel: a status line that reports how many entries pass the current
 * filter, with an invalid-regex warning, and a row of level filter chips that show per-level
 * counts. Each chip's accent color comes from a mapping of LogLevelFilter to theme colors.
 * Selection is reported back through a callback rather than held here.
 */

@Composable
private fun LogStatusLine(shown: Int, total: Int, invalidRegex: Boolean) {
    // Branch order matters: an empty log reads "No logs" even though shown is also 0, while
    // shown=3 and total=10 gives "Showing 3 / 10 logs".
    val text = when {
        total == 0 -> "No logs"
        shown == 0 -> "No matching logs"
        else -> "Showing $shown / $total logs"
    }
    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Text(
            text,
            modifier = Modifier.weight(1f),
            style = MaterialTheme.typography.bodySmall,
            color = AppColors.gray
        )
        // The weighted count text fills the space left over, so this warning stays pinned at the
        // right end.
        if (invalidRegex) {
            Text("Invalid regex", style = MaterialTheme.typography.bodySmall, color = AppColors.red)
        }
    }
}

@Composable
private fun LogLevelChips(
    counts: Map<LogLevelFilter, Int>,
    selected: LogLevelFilter,
    onSelect: (LogLevelFilter) -> Unit
) {
    // Read here because colorScheme is only readable in a composable, and accentColor is a plain
    // function.
    val primary = MaterialTheme.colorScheme.primary
    // Weighted so the chips share the full width.
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        LogLevelFilter.entries.forEach { filter ->
            LogChip(
                label = "${filter.label} (${counts[filter] ?: 0})",
                selected = selected == filter,
                accent = filter.accentColor(primary),
                modifier = Modifier.weight(1f),
                onClick = { onSelect(filter) }
            )
        }
    }
}

private fun LogLevelFilter.accentColor(primary: Color): Color =
    when (this) {
        LogLevelFilter.ALL -> primary
        LogLevelFilter.ERROR -> AppColors.red
        LogLevelFilter.WARN -> AppColors.yellow
        LogLevelFilter.INFO -> Color.White
        LogLevelFilter.DEBUG -> AppColors.gray
    }

/*
 * Renders parts of a log viewer panel. The first is a small clickable label chip whose fill,
 * border and text color follow its selection and pointer hover. The second is a black log box
 * whose height animates between two sizes depending on the viewer state's tall flag. The box wraps
 * its items in a selectable container that is rebuilt when the state's log source changes. It also
 * overlays jump buttons in the bottom-end corner, which show only when the list is not at the
 * bottom and launch scrolls on a coroutine scope tied to the composition.
 */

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
            { coroutineScope.launch { scrollToEnd(listState, logs) }; Unit }
        }
        // Only listState is a key here, because scrollToLast needs nothing from logs.
        val onBottom = remember(coroutineScope, listState) {
            { coroutineScope.launch { scrollToTop(listState) }; Unit }
        }
        JumpButtons(
            showDown = showJumpButtons,
            pendingCount = pendingCount,
            onTop = onTop,
            onBottom = onBottom,
            modifier = Modifier.align(Alignment.BottomEnd),
        )
    }
}

/*
 * Renders log records as monospace rows, each colored by its level and highlighted by a
 * LogMatcher. LogRow turns a record into an annotated string and places it beside a copy button.
 * When the record carries a throwable, LogRow adds a StackTraceBlock under the message. Expansion
 * is not held here: the caller passes expanded and receives toggles through onToggleTrace, so it
 * must keep one flag per row. The copy and toggle controls sit inside DisableSelection, so
 * selecting log text does not pick them up.
 */

// A single log row: the highlighted message, an optional stack trace block and a copy button
// that only shows while the row is hovered.
@Composable
internal fun LogRow(
    record: LogRecord,
    matcher: LogMatcher,
    expanded: Boolean,
    onToggleTrace: () -> Unit,
    onCopy: () -> Unit,
) {
    val interactionSource = remember { MutableInteractionSource() }
    val isHovered = interactionSource.collectIsHoveredAsState()
    // Keyed on both record and matcher, so the highlighted string is rebuilt only when either key
    // changes by equality, not on every recomposition.
    val annotated = remember(record, matcher) {
        record.toAnnotatedString(matcher)
    }
    Row(
        modifier =
            Modifier
                .fillMaxWidth()
                .hoverable(interactionSource = interactionSource)
                .padding(vertical = 2.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // The weight lets the message take all width left after the copy button, so long lines
        // wrap instead of pushing the button off the row.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = annotated,
                color = record.level.displayColor(),
                style =
                    MaterialTheme.typography.bodySmall.copy(
                        fontFamily = FontFamily.Monospace,
                    ),
            )
            record.throwable?.let { throwable ->
                StackTraceBlock(
                    throwable = throwable,
                    expanded = expanded,
                    onToggle = onToggleTrace,
                )
            }
        }
        DisableSelection {
            Row(verticalAlignment = Alignment.CenterVertically) {
                IconButton(onClick = onCopy) {
                    Icon(
                        imageVector = Icons.Outlined.Code,
                        contentDescription = "Copy",
                        tint = AppColors.grayLight.copy(
                            alpha = if (isHovered.value) 0.8f else 0f,
                        ),
                        modifier = Modifier.size(14.dp),
                    )
                }
                Spacer(Modifier.width(16.dp))
            }
        }
    }
}

@Composable
private fun StackTraceBlock(
    throwable: Throwable,
    expanded: Boolean,
    onToggle: () -> Unit,
) {
    DisableSelection {
        LinkButton(
            text = if (expanded) "hide stack trace" else "show stack trace",
            onClick = onToggle,
            modifier = Modifier.padding(start = 12.dp, top = 4.dp, bottom = 2.dp),
        )
    }
    if (expanded) {
        // The trace string is only built while expanded and is cached per throwable. trimEnd drops
        // trailing whitespace, so no blank line follows the block.
        val trace = remember(throwable) { throwable.stackTraceToString().trimEnd() }
        Text(
            text = trace,
            color = AppColors.grayLight,
            fontSize = 11.sp,
            fontFamily = FontFamily.Monospace,
            modifier = Modifier.padding(start = 12.dp),
        )
    }
}

/*
 * Draws a small right-aligned stack of pill-shaped buttons for jumping to the top or bottom of a
 * log view. JumpButtons decides which buttons appear and whether the down button shows a count of
 * new entries. JumpButton draws one clickable pill, and PILL_SHAPE is shared by its clip and
 * border so both follow the same outline.
 */

/**
 * The modifier applies only to the outer column, so the caller decides where the stack sits. End
 * alignment keeps a wider labelled down button and the narrower up button flush on the right.
 */
@Composable
private fun JumpButtons(
    showDown: Boolean,
    pendingCount: Int,
    onTop: () -> Unit,
    onBottom: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(4.dp),
        horizontalAlignment = Alignment.End,
    ) {
        JumpButton(Icons.Filled.KeyboardArrowUp, "Jump to top", onClick = onTop)
        if (showDown) {
            // A count of zero or less gives no label, so the button shows only the arrow; a count
            // of 3 gives "3 new".
            val label = if (pendingCount > 0) "$pendingCount new" else null
            JumpButton(Icons.Filled.KeyboardArrowDown, "Jump to bottom", label = label, onClick = onBottom)
        }
    }
}

@Composable
private fun JumpButton(icon: ImageVector, contentDescription: String, label: String? = null, onClick: () -> Unit) {
    // Clipping comes before the background and click handling, so the fill and the click feedback
    // stay inside the rounded outline. Padding comes last, so it lies inside the clickable area.
    Row(
        modifier = Modifier
            .height(28.dp)
            .clip(PILL_SHAPE)
            .background(AppColors.grayDark.copy(alpha = 0.9f))
            .border(1.dp, AppColors.grayDarkLight, PILL_SHAPE)
            .applyHandCursor()
            .clickable(onClick = onClick)
            .padding(horizontal = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(2.dp),
    ) {
        // When a label is given, it is placed to the left of the arrow.
        if (label != null) {
            Text(text = label, color = Color.White, fontSize = 11.sp, fontFamily = FontFamily.Monospace)
        }
        Icon(icon, contentDescription, modifier = Modifier.size(18.dp), tint = Color.White)
    }
}

/**
 * A value of 50 means 50 percent corners, so at the 28dp height both ends become full 14dp
 * half-circles.
 */
private val PILL_SHAPE = RoundedCornerShape(50)

/*
 * Builds parts of a log viewer screen: an options row tied to a LogViewerState, a coloured
 * feedback pill, a row of four action buttons, and the conversion of a LogRecord into highlighted
 * text. The options row reads and writes autoRefresh and tall on the shared state directly, and
 * shows the pill only while feedback is non-null. The action row only forwards clicks to its
 * callbacks. Highlighting applies the matcher's ranges to the record's display text.
 */

/**
 * Used as a background span, so the 0.35 alpha lets the log text stay readable over the highlight.
 */
private val HIGHLIGHT_COLOR = Color(0xFFB7900D).copy(alpha = 0.35f)

@Composable
private fun LogOptionsRow(state: LogViewerState) {
    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        // The checkbox writes straight into the shared state rather than going through a callback.
        Checkbox(checked = state.autoRefresh, onCheckedChange = { state.autoRefresh = it })
        Text("Auto-refresh", fontSize = 13.sp)
        Spacer(modifier = Modifier.width(8.dp))
        PhaseOutlinedButton(
            text = if (state.tall) "Shrink" else "Expand",
            onClick = { state.tall = !state.tall }
        )
        // The weighted spacer takes the leftover width, pushing the feedback pill to the right
        // end.
        Spacer(modifier = Modifier.weight(1f))
        // Reading the property once into a local lets the null check smart-cast and keeps the
        // check and the call on the same value.
        val feedback = state.feedback
        if (feedback != null) FeedbackPill(feedback)
    }
}

@Composable
private fun FeedbackPill(message: String) {
    // Failed exports are shown in red, every other message in green
    val color = if (message.startsWith("Export failed")) AppColors.red else AppColors.green
    // One line with an ellipsis keeps a long message from making the row taller.
    Text(
        text = message,
        modifier = Modifier
            .clip(PILL_SHAPE)
            .background(color.copy(alpha = 0.3f))
            .border(1.dp, color.copy(alpha = 0.7f), PILL_SHAPE)
            .padding(horizontal = 8.dp, vertical = 3.dp),
        color = Color.White,
        fontSize = 11.sp,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1
    )
}

@Composable
private fun LogActionsRow(
    onRefresh: () -> Unit,
    onCopyAll: () -> Unit,
    onExport: () -> Unit,
    onClear: () -> Unit
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top
    ) {
        // Equal weights give each button the same share of the width left after the 8 dp gaps.
        PhaseButton(text = "Refresh", modifier = Modifier.weight(1f), onClick = onRefresh)
        PhaseButton(text = "Copy All", modifier = Modifier.weight(1f), onClick = onCopyAll)
        PhaseButton(text = "Export File", modifier = Modifier.weight(1f), onClick = onExport)
        PhaseButton(text = "Clear", modifier = Modifier.weight(1f), onClick = onClear)
    }
}

private fun LogRecord.toAnnotatedString(matcher: LogMatcher): AnnotatedString {
    val text = displayText()
    // Ranges index into the display text; an empty list returns the text unstyled.
    val ranges = highlightRanges(matcher)
    val builder = AnnotatedString.Builder()
    builder.append(text)
    for (range in ranges) {
        // Ranges are inclusive, while addStyle takes an exclusive end
        builder.addStyle(
            SpanStyle(background = HIGHLIGHT_COLOR),
            range.first,
            range.last + 1
        )
    }
    return builder.toAnnotatedString()
}

/*
 * Builds the developer log viewer's Compose pieces: a search bar of toggle chips and a lazy list
 * of log rows. Each chip passes a modified copy of the LogQuery to its callback rather than
 * changing any state itself. The list shows records newest-first in a layout drawn from the bottom
 * up. Each row gets its expanded flag from the shared LogViewerState by record seq, copies its
 * formatted text to the clipboard, and sends expansion clicks back to the caller.
 */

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
        record in viewerState.expandedTraces,
        { onToggleExpansion(record) },
        { copyToClipboard(record.toClipboardText(), "Log line") },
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

@Composable
private fun LogSearchIcon() {
    Icon(Icons.Filled.Search, contentDescription = null, modifier = Modifier.size(16.dp), tint = AppColors.gray)
}

@Composable
private fun LogSearchPlaceholder() {
    Text("Search logs", color = AppColors.gray, fontSize = 14.sp)
}

/** The records with the newest at the bottom: the list is reversed and drawn from the bottom up. */
@Composable
private fun LogListItems(
    listState: LazyListState,
    logs: List<LogRecord>,
    matcher: LogMatcher,
    state: LogViewerState,
    onCopy: (LogRecord) -> Unit,
) {
    val rows = logs.asReversed()
    val content = LogItemContent(rows, matcher, state, onCopy)
    LazyColumn(modifier = Modifier.fillMaxSize(), state = listState, reverseLayout = true) {
        items(rows.size) { index -> with(content) { Content(index) } }
    }
}

/** An underlined text that acts as a button. */
@Composable
private fun LinkButton(text: String, onClick: () -> Unit, modifier: Modifier = Modifier) {
    Text(
        text = text,
        modifier = modifier.applyHandCursor().clickable(onClick = onClick),
        color = AppColors.grayLight,
        fontSize = 11.sp,
        textDecoration = TextDecoration.Underline,
    )
}

/** Puts [text] on the system clipboard and logs that the [label] was copied. */
private fun copyToClipboard(text: String, label: String) {
    Toolkit.getDefaultToolkit().systemClipboard.setContents(StringSelection(text), null)
    Logger.debug("$label copied to clipboard")
}
