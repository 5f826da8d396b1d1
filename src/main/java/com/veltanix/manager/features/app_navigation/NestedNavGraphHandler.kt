/*
 * Navigator picks a handler with handles for sub-routes and owns for top routes, checks canPopFrom
 * before calling pop, and uses the keys returned as the new current route.
 */
package com.veltanix.manager.features.app_navigation

/**
 * Adapter between Navigator and a nested navigation graph.
 */
internal interface NestedNavGraphHandler {

    fun handles(route: DomainNavKey): Boolean

    /**
     * A null result makes Navigator fall back to the top route itself.
     */
    fun syncWithTopRoute(route: TopRouteKey): DomainNavKey?

    fun pushSubRoute(route: DomainNavKey): DomainNavKey

    fun topRouteFor(route: DomainNavKey): TopRouteKey

    fun clearHistory()

    fun canPopFrom(route: TopRouteKey): Boolean

    fun pop(): DomainNavKey

    fun currentRouteFor(route: TopRouteKey): DomainNavKey?

    fun analyticsDescriptorFor(route: DomainNavKey): RouteAnalyticsDescriptor?

    fun owns(route: TopRouteKey?): Boolean
}
