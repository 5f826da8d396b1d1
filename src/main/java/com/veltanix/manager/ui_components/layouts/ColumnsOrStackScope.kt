/*
 * Scope for children of the columns-or-stack layout, giving each a row weight and a height used
 * when stacked.
 */
package com.veltanix.manager.ui_components.layouts

import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

interface ColumnsOrStackScope {
    /** Apply a weight to give a size to columns. */
    fun Modifier.weight(weight: Float): Modifier

    /** Apply a specific height for when columns or stack gets stacked. */
    fun Modifier.stackedHeight(height: Dp): Modifier
}
