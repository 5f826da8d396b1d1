/*
 * Gathers everything the left panel renders: its menu, user name and picture, selected section,
 * and the update and connected-product flags.
 */
package com.veltanix.manager.ui_components.nav_left_panel

import com.veltanix.manager.features.app_navigation.NavigationSection

data class LeftPanelState(
    val menuDefinition: LeftPanelMenuDefinition,
    val userName: String,
    val userProfilePictureUrl: String?,
    val currentMenuItemType: NavigationSection,
    val hasUpdate: Boolean,
    val hasConnectedProduct: Boolean
)
