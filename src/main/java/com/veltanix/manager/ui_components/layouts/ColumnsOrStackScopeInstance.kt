/*
 * Attaches weight or stackedHeight data to a child's modifier chain for the measure policy to
 * read. Weights must be positive, since zero there means unweighted.
 */
package com.veltanix.manager.ui_components.layouts

import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

internal object ColumnsOrStackScopeInstance : ColumnsOrStackScope {
    override fun Modifier.weight(weight: Float): Modifier {
        require(weight > 0f) { "A weight must be positive: $weight" }
        return this then ColumnsOrStackDataElement(weight = weight)
    }

    override fun Modifier.stackedHeight(height: Dp) =
        this then ColumnsOrStackDataElement(stackedHeight = height)
}
