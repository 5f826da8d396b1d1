/*
 * Serializable route key with email and password fields, which AppRouteKey classes as
 * AUTHENTICATION.
 */
package com.veltanix.manager.features.app_navigation

import kotlinx.serialization.Serializable

@Serializable
data class ConfirmEmailScreenRouteKey(
    val email: String,
    val password: String
): TopRouteKey, AppRouteKey
