/*
 * Serializable sign-up route that takes no arguments, held as one shared object.
 */
package com.veltanix.manager.features.app_navigation

import kotlinx.serialization.Serializable

@Serializable
data object SignUpScreenRouteKey : AppRouteKey, TopRouteKey
