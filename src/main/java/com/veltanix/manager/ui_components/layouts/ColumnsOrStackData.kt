/*
 * Mutable per-child parent data; zero weight and Unspecified height mean unset.
 */
package com.veltanix.manager.ui_components.layouts

import androidx.compose.ui.unit.Dp

internal class ColumnsOrStackData(
    var weight: Float = 0f,
    var stackedHeight: Dp = Dp.Unspecified,
)
