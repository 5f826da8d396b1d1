/*
 * Serializable top-level route for the forgot-password screen, with no parameters and one shared
 * instance.
 */
package com.veltanix.manager.features.app_navigation

import kotlinx.serialization.Serializable

@Serializable
data object ForgotPasswordScreenRouteKey : AppRouteKey, TopRouteKey
