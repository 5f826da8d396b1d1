/*
 * Checks that min does not exceed max, since require throws IllegalArgumentException otherwise,
 * and then builds the shrinking vertical arrangement.
 */
package com.veltanix.manager.ui_components.layouts

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.ui.unit.Dp

fun shrinkingSpacedBy(max: Dp, min: Dp): Arrangement.Vertical {
    require(min <= max) { "min $min must not exceed max $max" }

    return ShrinkingSpacedBy(max, min)
}
