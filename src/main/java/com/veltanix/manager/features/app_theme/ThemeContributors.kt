/*
 * Holds all theme contributors in one object and keeps the order of the given list.
 */
package com.veltanix.manager.features.app_theme

class ThemeContributors(all: List<ThemeContributor>) {
    val all: List<ThemeContributor> = all
}
