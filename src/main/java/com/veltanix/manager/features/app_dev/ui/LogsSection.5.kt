/*
 * Renders log records as monospace rows, each colored by its level and highlighted by a
 * LogMatcher. LogRow turns a record into an annotated string and places it beside a copy button.
 * When the record carries a throwable, LogRow adds a StackTraceBlock under the message. Expansion
 * is not held here: the caller passes expanded and receives toggles through onToggleTrace, so it
 * must keep one flag per row. The copy and toggle controls sit inside DisableSelection, so
 * selecting log text does not pick them up.
 */
package com.veltanix.manager.features.app_dev.ui

import androidx.compose.foundation.hoverable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsHoveredAsState
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.selection.DisableSelection
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Code
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.veltanix.logger.LogRecord
import com.veltanix.manager.features.app_dev.logs.LogMatcher
import com.veltanix.manager.features.app_theme.ui.AppColors

// A single log row: the highlighted message, an optional stack trace block and a copy button
// that only shows while the row is hovered.
@Composable
private fun LogRow(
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
