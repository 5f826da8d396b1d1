/*
 * Animates the log list to its last entry.
 */
package com.veltanix.manager.features.app_dev.ui

import androidx.compose.foundation.lazy.LazyListState
import com.veltanix.logger.LogRecord

internal suspend fun scrollToEnd(
    listState: LazyListState,
    logs: List<LogRecord>,
) {
    // An empty list has lastIndex -1, and coerceAtLeast(0) turns that into 0.
    listState.animateScrollToItem(logs.lastIndex.coerceAtLeast(0))
}
