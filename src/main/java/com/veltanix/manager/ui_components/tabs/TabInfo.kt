/*
 * Pairs a tab's identifier with the title shown for it.
 */
package com.veltanix.manager.ui_components.tabs

data class TabInfo(
    val identifier: String,
    val displayTitle: String,
)
