/*
 * Holds the left panel's advanced and main item lists, its account entry, and its tutorial and
 * help links.
 */
package com.veltanix.manager.ui_components.nav_left_panel

import kotlinx.collections.immutable.ImmutableList

data class LeftPanelMenuDefinition(
    val advancedItems: ImmutableList<MenuItemData>,
    val mainItems: ImmutableList<MenuItemData>,
    val accountItem: MenuItemData,
    val setupTutorialsUrl: String,
    val helpCenterUrl: String,
)
