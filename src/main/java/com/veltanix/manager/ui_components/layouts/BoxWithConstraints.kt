/*
 * Wraps the foundation BoxWithConstraints with the same parameters, but runs the content in a
 * DensityBoundScope built from the foundation scope, the density read here and the current
 * constraints, not in the foundation scope itself.
 */
package com.veltanix.manager.ui_components.layouts

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.foundation.layout.BoxWithConstraints as FoundationBoxWithConstraints

@Composable
public fun BoxWithConstraints(
    modifier: Modifier = Modifier,
    contentAlignment: Alignment = Alignment.TopStart,
    propagateMinConstraints: Boolean = false,
    content: @Composable BoxWithConstraintsScope.() -> Unit,
) {
    // Density is read once, outside the box's content lambda, so the scope gets the density at the
    // caller's composition point.
    val density = LocalDensity.current
    FoundationBoxWithConstraints(
        modifier = modifier,
        contentAlignment = contentAlignment,
        propagateMinConstraints = propagateMinConstraints,
    ) {
        // Rebind the scope to the density read at this composition point
        val scope =
            remember(this, this.constraints, density) {
                // Keyed on scope, constraints and density, so a new scope is built whenever any of
                // them changes.
                DensityBoundScope(this, density, this.constraints)
            }
        scope.content()
    }
}
