/*
 * Fixed set of sections that screens reference through NavigationSectionOwner; the account route
 * uses MY_ACCOUNT.
 */
package com.veltanix.manager.features.app_navigation

/**
 * Sections of the app used for navigation.
 */
enum class NavigationSection {
    DASHBOARD,
    CUSTOMIZE,
    UPDATES,
    SETTINGS,
    DOWNLOAD,
    MY_ACCOUNT,
    MONITORING,
}
