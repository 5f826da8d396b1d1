/*
 * Serializable singleton route key that AppRouteKey assigns to RouteClass.APP_UPDATE.
 */
package com.veltanix.manager.features.app_navigation

import kotlinx.serialization.Serializable

@Serializable
data object AppUpdateScreenRouteKey: TopRouteKey, AppRouteKey
