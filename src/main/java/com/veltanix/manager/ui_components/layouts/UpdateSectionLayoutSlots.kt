/*
 * Holds a shared, empty column-content lambda for places that require composable column content.
 */
package com.veltanix.manager.ui_components.layouts

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

internal object UpdateSectionLayoutSlots {
    // Column content that draws nothing
    val emptyContent: @Composable ColumnScope.() -> Unit = {}
}
