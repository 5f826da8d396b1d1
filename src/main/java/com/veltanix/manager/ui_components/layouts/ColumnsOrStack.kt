/*
 * Lays out its content with a ColumnsOrStackMeasurePolicy built from stackBelow, spacing and
 * stackedSpacing, which defaults to spacing. The content runs in ColumnsOrStackScopeInstance.
 * Children's weight and stacked height travel as parent data, which the data extension reads back.
 */
package com.veltanix.manager.ui_components.layouts

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.IntrinsicMeasurable
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Suppress("ktlint:standard:function-naming")
@Composable
fun ColumnsOrStack(
    stackBelow: Dp,
    modifier: Modifier = Modifier,
    spacing: Dp = 0.dp,
    stackedSpacing: Dp = spacing,
    content: @Composable ColumnsOrStackScope.() -> Unit,
) {
    // Keyed on all three inputs, so the policy instance stays the same across recompositions until
    // one of them changes.
    val measurePolicy =
        remember(stackBelow, spacing, stackedSpacing) {
            ColumnsOrStackMeasurePolicy(
                stackBelow = stackBelow,
                spacing = spacing,
                stackedSpacing = stackedSpacing,
            )
        }
    Layout(
        content = { ColumnsOrStackScopeInstance.content() },
        modifier = modifier,
        measurePolicy = measurePolicy,
    )
}

/**
 * Null when a child's parent data is absent or of another type.
 */
internal val IntrinsicMeasurable.data: ColumnsOrStackData?
    get() = parentData as? ColumnsOrStackData
