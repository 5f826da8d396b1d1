/*
 * Renders the table row at an index, and every item must be a TableRowData or the cast throws.
 */
package com.veltanix.manager.features.phase_monitoring.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

private class DataTableRowContent(
    private val items: List<Any?>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val row = items[index] as TableRowData
        TableRow(row)
    }
}
