/*
 * Carries shared measurement values through a single mutable object; only scrolls is snapshot
 * state.
 */
package com.veltanix.manager.ui_components.layouts

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.unit.Constraints

internal class FitOrScrollLink {
    var original = Constraints()
    var contentHeight: Int = 0
    var fits: Boolean = true
    /**
     * Writes here, unlike the plain fields, notify Compose readers.
     */
    var scrolls by mutableStateOf(false)
}
