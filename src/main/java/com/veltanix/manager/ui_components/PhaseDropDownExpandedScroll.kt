/*
 * When the dropdown is expanded, scrolls so the selected item appears just below the top row.
 */
package com.veltanix.manager.ui_components

import androidx.compose.foundation.lazy.LazyListState

private class PhaseDropDownExpandedScroll(
    private val expanded: Boolean,
    private val selectedIndex: Int,
    private val listState: LazyListState,
) {
    suspend fun run() {
        // Index -1 means no selection, so no scroll happens, and index 0 clamps to item 0.
        if (expanded && selectedIndex != -1) {
            listState.scrollToItem((selectedIndex - 1).coerceAtLeast(0))
        }
    }
}
