/*
 * Route, top route and section names reported to analytics.
 */
package com.veltanix.manager.features.app_navigation

data class RouteAnalyticsDescriptor(
    val routeName: String,
    val topRouteName: String?,
    val navigationSectionName: String?,
)
