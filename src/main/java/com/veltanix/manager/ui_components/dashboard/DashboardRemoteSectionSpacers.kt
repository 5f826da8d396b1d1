/*
 * Provides one shared composable lambda for row layouts: a Spacer weighted at 1 that absorbs the
 * free width left by its unweighted siblings.
 */
package com.veltanix.manager.ui_components.dashboard

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * Static lambda for a filler [Spacer] that takes up the remaining width of a `Row`.
 */
object DashboardRemoteSectionSpacers {
    internal val filler: @Composable RowScope.() -> Unit = {
        Spacer(modifier = Modifier.weight(1.0f))
    }
}
