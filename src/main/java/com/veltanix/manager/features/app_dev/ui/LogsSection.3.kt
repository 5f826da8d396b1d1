/*
 * Renders parts of a logs panel: a status line that reports how many entries pass the current
 * filter, with an invalid-regex warning, and a row of level filter chips that show per-level
 * counts. Each chip's accent color comes from a mapping of LogLevelFilter to theme colors.
 * Selection is reported back through a callback rather than held here.
 */
package com.veltanix.manager.features.app_dev.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.veltanix.manager.features.app_dev.logs.LogLevelFilter
import com.veltanix.manager.features.app_theme.ui.AppColors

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
                text = "${filter.label} (${counts[filter] ?: 0})",
                selected = selected == filter,
                color = filter.accentColor(primary),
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
