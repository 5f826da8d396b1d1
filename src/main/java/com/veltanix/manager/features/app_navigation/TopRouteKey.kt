/*
 * Sealed marker for top-level routes, so every implementer must sit in this module and package.
 */
package com.veltanix.manager.features.app_navigation

sealed interface TopRouteKey: DomainNavKey
