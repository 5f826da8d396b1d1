/*
 * Builds left-panel menu entries from navigation sections and maps a route back to the section
 * that should appear selected. menuItem and accountItem fill MenuItemData through the private
 * title and icon lookups. isEnabled combines an item's own flag with product connection. Route
 * resolution falls back to a default section whenever the route's section is unknown or absent
 * from the menu.
 */
package com.veltanix.manager.ui_components.nav_left_panel

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.veltanix.manager.features.app_navigation.DomainNavKey
import com.veltanix.manager.features.app_navigation.NavigationSection
import com.veltanix.manager.features.app_navigation.navigationSectionOrNull
import com.veltanix.manager.ui_components.PhaseIcon
import com.veltanix.phase_manager.resources.Res
import com.veltanix.phase_manager.resources.dashboard_title
import com.veltanix.phase_manager.resources.home_left_panel_menu_title_customize
import com.veltanix.phase_manager.resources.home_left_panel_menu_title_download
import com.veltanix.phase_manager.resources.home_left_panel_menu_title_monitoring
import com.veltanix.phase_manager.resources.home_left_panel_menu_title_settings
import com.veltanix.phase_manager.resources.home_left_panel_menu_title_updates
import com.veltanix.phase_manager.resources.left_panel_default_user_name
import com.veltanix.phase_manager.resources.my_account_title
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.stringResource

@Composable
fun rememberDefaultLeftPanelUserInfo(): LeftPanelUserInfo {
    val defaultUserName = stringResource(Res.string.left_panel_default_user_name)
    // Keyed on the resolved string, so a locale change that alters the name builds a new
    // LeftPanelUserInfo, while other recompositions reuse the cached one.
    return remember(defaultUserName) {
        LeftPanelUserInfo(defaultUserName)
    }
}

private fun getTitle(section: NavigationSection): StringResource = when (section) {
    NavigationSection.DASHBOARD -> Res.string.dashboard_title
    NavigationSection.CUSTOMIZE -> Res.string.home_left_panel_menu_title_customize
    NavigationSection.UPDATES -> Res.string.home_left_panel_menu_title_updates
    NavigationSection.SETTINGS -> Res.string.home_left_panel_menu_title_settings
    NavigationSection.DOWNLOAD -> Res.string.home_left_panel_menu_title_download
    NavigationSection.MY_ACCOUNT -> Res.string.my_account_title
    NavigationSection.MONITORING -> Res.string.home_left_panel_menu_title_monitoring
}

/**
 * MY_ACCOUNT maps to no icon, so entries for it render without one.
 */
private fun getIcon(section: NavigationSection): PhaseIcon? = when (section) {
    NavigationSection.DASHBOARD -> PhaseIcon.DASHBOARD
    NavigationSection.CUSTOMIZE -> PhaseIcon.CUSTOMIZE
    NavigationSection.UPDATES -> PhaseIcon.UPDATE
    NavigationSection.SETTINGS -> PhaseIcon.SETTINGS
    NavigationSection.DOWNLOAD -> PhaseIcon.DOWNLOAD
    NavigationSection.MY_ACCOUNT -> null
    NavigationSection.MONITORING -> PhaseIcon.MONITORING
}

fun menuItem(
    section: NavigationSection,
    destination: DomainNavKey,
    requiresConnectedProduct: Boolean = true
) = MenuItemData(
    title = getTitle(section),
    icon = getIcon(section),
    type = section,
    destination = destination,
    requiresConnectedProduct = requiresConnectedProduct
)

/**
 * Leaves the icon null and drops the connected-product requirement, so the account entry stays
 * usable when no product is connected.
 */
fun accountItem(destination: DomainNavKey) = MenuItemData(
    title = Res.string.my_account_title,
    type = NavigationSection.MY_ACCOUNT,
    destination = destination,
    requiresConnectedProduct = false
)

fun MenuItemData.isEnabled(hasConnectedProduct: Boolean): Boolean {
    // Example: an enabled item that requires a product gives false when hasConnectedProduct is
    // false; with requiresConnectedProduct false it gives true either way. An item with enabled
    // false always gives false.
    return enabled && (!requiresConnectedProduct || hasConnectedProduct)
}

fun LeftPanelMenuDefinition.currentMenuItemTypeFor(route: DomainNavKey): NavigationSection {
    val navigationSection = route.navigationSectionOrNull()
        ?: return getDefaultMenuItemType()

    return if (supports(navigationSection)) {
        navigationSection
    } else {
        getDefaultMenuItemType()
    }
}

private fun LeftPanelMenuDefinition.getDefaultMenuItemType(): NavigationSection {
    // An empty mainItems list falls back to the account item's section, so some section is always
    // returned.
    return mainItems.firstOrNull()?.type ?: accountItem.type
}

/**
 * Checks the account, advanced and main groups, so a route whose section appears in any group
 * keeps its own selection instead of the default.
 */
private fun LeftPanelMenuDefinition.supports(section: NavigationSection): Boolean {
    return accountItem.type == section
        || advancedItems.any { it.type == section }
        || mainItems.any { it.type == section }
}
