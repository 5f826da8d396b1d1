/*
 * Serializable singleton route key that AppRouteKey puts in RouteClass.AUTHENTICATION.
 */
package com.veltanix.manager.features.app_navigation

import kotlinx.serialization.Serializable

@Serializable
data object ChooseDJNameScreenRouteKey: TopRouteKey, AppRouteKey
