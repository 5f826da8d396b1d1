/*
 * Scrolls so the item just before the given index sits at the top.
 */
package com.veltanix.manager.ui_components

import androidx.compose.foundation.lazy.LazyListState

private class PhaseDropDownScrollToIndex(
    private val listState: LazyListState,
    private val index: Int,
) {
    suspend fun run() {
        // Index 0 or below clamps to 0, and index 5 scrolls to item 4.
        listState.scrollToItem((index - 1).coerceAtLeast(0))
    }
}
