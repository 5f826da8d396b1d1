/*
 * Gives keys their simple class name, or "unknown", and sections their lowercased name.
 */
package com.veltanix.manager.features.app_navigation

internal fun DomainNavKey.analyticsName(): String = this::class.simpleName ?: "unknown"

internal fun NavigationSection.analyticsName(): String = name.lowercase()
