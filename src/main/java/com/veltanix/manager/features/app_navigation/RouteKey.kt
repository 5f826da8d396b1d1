/*
 * Returns the section only for keys that implement NavigationSectionOwner.
 */
package com.veltanix.manager.features.app_navigation

fun DomainNavKey.navigationSectionOrNull(): NavigationSection? =
    if (this is NavigationSectionOwner) navigationSection else null
