/*
 * Describes one left-panel menu entry: its label resource, optional icon, navigation section and
 * destination key, plus flags that, with a connected-product check, decide whether it is usable
 * and whether it shows a badge.
 */
package com.veltanix.manager.ui_components.nav_left_panel

import com.veltanix.manager.features.app_navigation.DomainNavKey
import com.veltanix.manager.features.app_navigation.NavigationSection
import com.veltanix.manager.ui_components.PhaseIcon
import org.jetbrains.compose.resources.StringResource

data class MenuItemData(
    val title: StringResource,
    val icon: PhaseIcon? = null,
    val type: NavigationSection,
    val destination: DomainNavKey,
    val requiresConnectedProduct: Boolean = true,
    val enabled: Boolean = true,
    val hasBadge: Boolean = false
)
