/*
 * Keeps a nested graph's back stack in step with top-level navigation. Routes are mapped to
 * sub-routes through the three injected lookups. A sub-route is never added twice: when a top
 * route is synced or a sub-route pushed, selectSubRoute either appends it, replaces the top entry
 * of the same section, or moves the earlier entry of that section to the top. Pop and
 * current-route queries read the same shared back stack. Analytics descriptors are built from the
 * same lookups without touching the stack.
 */
package com.veltanix.manager.features.app_navigation

import androidx.navigation3.runtime.NavBackStack

internal class NestedNavGraphHandlerImpl<T : DomainNavKey>(
    private val backStack: NavBackStack<T>,
    private val subRouteFromTopRoute: (TopRouteKey) -> T?,
    private val extractSubRouteFromRoute: (DomainNavKey?) -> T?,
    private val provideTopRouteForSubRoute: (T) -> TopRouteKey,
) : NestedNavGraphHandler {

    /**
     * True when the route maps to a sub-route of this graph, whether or not it is on the stack
     * now.
     */
    override fun handles(route: DomainNavKey): Boolean {
        return extractSubRouteFromRoute(route) != null
    }

    /**
     * Removes the top entry and returns the new top; canPopFrom reports whether more than one
     * entry exists, so that an entry remains afterwards.
     */
    override fun pop(): DomainNavKey {
        backStack.removeLastOrNull()

        return backStack.last()
    }

    override fun canPopFrom(route: TopRouteKey): Boolean {
         return owns(route) && backStack.size > 1
    }

    /**
     * Returns null and leaves the stack untouched when the top route does not belong to this
     * graph.
     */
    override fun syncWithTopRoute(route: TopRouteKey): DomainNavKey? {
        val subRoute = subRouteFromTopRoute(route)
        if (subRoute != null) {
            selectSubRoute(subRoute)
        }
        return subRoute
    }

    /**
     * Throws IllegalArgumentException via requireSubRoute when the route is not part of this
     * graph.
     */
    override fun pushSubRoute(route: DomainNavKey): DomainNavKey {
        val subRoute = requireSubRoute(route)
        selectSubRoute(subRoute)

        return subRoute
    }

    override fun currentRouteFor(route: TopRouteKey): DomainNavKey? =
        if (owns(route)) backStack.lastOrNull() else null

    override fun topRouteFor(route: DomainNavKey): TopRouteKey {
        return provideTopRouteForSubRoute(requireSubRoute(route))
    }

    override fun clearHistory() {
        backStack.clear()
    }

    /**
     * A top route is resolved to its sub-route directly; any other route is resolved to a
     * sub-route and then mapped back to its top route.
     */
    override fun analyticsDescriptorFor(route: DomainNavKey): RouteAnalyticsDescriptor? {
        val topRoute = route as? TopRouteKey
        if (topRoute != null) {
            val subRoute = subRouteFromTopRoute(topRoute) ?: return null
            val section = subRoute.navigationSectionOrNull()
            return RouteAnalyticsDescriptor(
                routeName = subRoute.analyticsName(),
                topRouteName = topRoute.analyticsName(),
                navigationSectionName = section?.analyticsName(),
            )
        }

        val subRoute = extractSubRouteFromRoute(route) ?: return null
        val resolvedTopRoute = provideTopRouteForSubRoute(subRoute)
        val section = subRoute.navigationSectionOrNull()

        return RouteAnalyticsDescriptor(
            routeName = subRoute.analyticsName(),
            topRouteName = resolvedTopRoute.analyticsName(),
            navigationSectionName = section?.analyticsName(),
        )
    }

    override fun owns(route: TopRouteKey?): Boolean {
        return route != null && subRouteFromTopRoute(route) != null
    }

    // Keeps one entry per section: replaces the last matching entry or moves it to the top.
    private fun selectSubRoute(subRoute: T) {
        // Example: with stack [A(s1), B(s2)], pushing A2(s1) matches index 0, which is not last,
        // so the stack becomes [B, A2].
        val existingMatchIndex = backStack
            .indexOfLast { entry -> isSameSectionAs(entry, subRoute) }

        when (existingMatchIndex) {
            -1 -> backStack.add(subRoute)

            // When the match is already on top, it is replaced only if it differs, so an equal
            // route causes no stack change.
            backStack.lastIndex -> {
                if (backStack[existingMatchIndex] != subRoute) {
                    backStack[existingMatchIndex] = subRoute
                }
            }

            else -> {
                backStack.removeAt(existingMatchIndex)
                backStack.add(subRoute)
            }
        }
    }

    private fun requireSubRoute(route: DomainNavKey): T {
        return extractSubRouteFromRoute(route)
            ?: throw IllegalArgumentException(
                "${route::class.simpleName} is not a route of this nested graph",
            )
    }

    /**
     * Entries without a section fall back to plain equality, so they match only an identical
     * route.
     */
    private fun isSameSectionAs(entry: T, other: T): Boolean {
        val entrySection = entry.navigationSectionOrNull()
        return entrySection?.let { section ->
            section == other.navigationSectionOrNull()
        } ?: (entry == other)
    }
}
