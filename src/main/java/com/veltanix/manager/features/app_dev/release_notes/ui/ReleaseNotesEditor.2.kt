/*
 * Formats release dates for display and lays out one editable changelog line: a row number, a
 * multiline text field and a column of move and remove buttons. ChangelogLineRow builds the row
 * and passes its index, count and callbacks to RowActions, which turns them into enabled states
 * and a signed move step. The Row places its three children by custom alignment values computed
 * from their measured heights, so their offsets are derived from RowHeight rather than all sitting
 * at the top.
 */
package com.veltanix.manager.features.app_dev.release_notes.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.FirstBaseline
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.veltanix.manager.features.app_theme.ui.AppColors
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * Parses an ISO-8601 local date and renders it as month name, day and year in English; if parsing
 * fails, the input comes back unchanged, so text such as soon passes through.
 */
fun formatReleaseDate(iso: String): String = runCatching {
    LocalDate.parse(iso).format(DateTimeFormatter.ofPattern("MMMM d, yyyy", Locale.ENGLISH))
}.getOrDefault(iso)

private val RowHeight = 46.dp

@Composable
private fun RowActions(index: Int, count: Int, noun: String, onMove: (Int) -> Unit, onRemove: () -> Unit) {
    Column(
        modifier = Modifier.size(width = 26.dp, height = RowHeight),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Moves pass a signed step, -1 here and +1 below; the first row cannot move up and the
        // last cannot move down.
        SmallIconButton(icon = PhIcons.ChevronUp, contentDescription = "Move $noun up", enabled = index > 0) {
            onMove(-1)
        }
        Spacer(Modifier.weight(1f))
        // Disabled while only one row exists, so this button cannot remove the last remaining row.
        SmallIconButton(icon = PhIcons.X, contentDescription = "Remove $noun", enabled = count > 1, onClick = onRemove)
        Spacer(Modifier.weight(1f))
        SmallIconButton(icon = PhIcons.ChevronDown, contentDescription = "Move $noun down", enabled = index < count - 1) {
            onMove(1)
        }
    }
}

@Composable
private fun ChangelogLineRow(index: Int, count: Int, line: String, onChange: (String) -> Unit, onMove: (Int) -> Unit, onRemove: () -> Unit) {
    val density = LocalDensity.current
    // Both values are rounded to whole pixels once, before the alignment lambdas below use them.
    val first = with(density) { RowHeight.roundToPx() }
    val between = with(density) { 17.dp.roundToPx() }
    // The number, the field and the actions share one alignment line.
    Row(verticalAlignment = Alignment.Top) {
        Text(
            text = "${index + 1}",
            modifier = Modifier.width(16.dp).alignBy { it.measuredHeight - it[FirstBaseline] },
            color = AppColors.grayLight, textAlign = TextAlign.End,
            fontSize = 11.sp, lineHeight = 14.sp,
        )
        Spacer(Modifier.width(8.dp))
        MultilineField(
            line, onChange, "One change, in one sentence", 1,
            Modifier.weight(1f).alignBy { first + (it.measuredHeight - between) / 2 },
        )
        Spacer(Modifier.width(8.dp))
        Box(contentAlignment = Alignment.Center, modifier = Modifier.alignBy { it.measuredHeight / 2 }) {
            RowActions(index, count, "line", onMove, onRemove)
        }
    }
}

const val MinReleaseNoteLines = 1
