/*
 * Lets a route report its section; MyAccountScreenRouteKey returns a constant.
 */
package com.veltanix.manager.features.app_navigation

/**
 * Declares the NavigationSection a screen belongs to.
 */
interface NavigationSectionOwner {
    val navigationSection: NavigationSection
}
