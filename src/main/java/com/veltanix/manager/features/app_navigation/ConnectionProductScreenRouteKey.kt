/*
 * Serializable top-level route key for the connection product screen, holding a single redirect
 * flag that defaults to false.
 */
package com.veltanix.manager.features.app_navigation

import kotlinx.serialization.Serializable

@Serializable
data class ConnectionProductScreenRouteKey(
    val preventAutoRedirect: Boolean = false
) : AppRouteKey, TopRouteKey
