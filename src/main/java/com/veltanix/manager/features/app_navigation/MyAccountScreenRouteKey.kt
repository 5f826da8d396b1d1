/*
 * Serializable singleton top-level route for the account screen, always reporting the MY_ACCOUNT
 * navigation section.
 */
package com.veltanix.manager.features.app_navigation

import kotlinx.serialization.Serializable

@Serializable
data object MyAccountScreenRouteKey : AppRouteKey, NavigationSectionOwner, TopRouteKey {
    override val navigationSection: NavigationSection = NavigationSection.MY_ACCOUNT
}
