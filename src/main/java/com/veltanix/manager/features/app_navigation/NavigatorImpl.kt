/*
 * Keeps a two-level navigation state: a top back stack of TopRouteKey entries plus nested graph
 * handlers that each keep their own sub-history. The current domain route is published through a
 * StateFlow, and each move is logged as an analytics event. goTo sends top-level keys to
 * pushTopRoute and all other keys to pushNestedRoute; goBack lets a nested graph pop first and
 * pops the top stack only otherwise. Every change ends in publishCurrentRoute. Handlers are looked
 * up with firstOrNull, so list order decides which one wins when several match.
 */
package com.veltanix.manager.features.app_navigation

import androidx.compose.runtime.snapshots.Snapshot
import androidx.navigation3.runtime.NavBackStack
import com.veltanix.manager.features.analytics.AnalyticsManager
import com.veltanix.manager.features.app_di.TOP_START_ROUTE_KEY
import com.veltanix.manager.features.app_navigation.routing.RedirectReason
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

internal class NavigatorImpl(
    private val topBackStack: NavBackStack<TopRouteKey>,
    private val nestedGraphs: List<NestedNavGraphHandler>,
    private val analyticsManager: AnalyticsManager,
    private val scope: CoroutineScope
) : Navigator {

    /**
     * Starts at TOP_START_ROUTE_KEY before any navigation, so the first event reports that key as
     * its from_route.
     */
    private val _routeKeyFlow = MutableStateFlow<DomainNavKey>(TOP_START_ROUTE_KEY)
    override val routeKeyFlow: StateFlow<DomainNavKey> = _routeKeyFlow

    override fun goTo(
        destination: DomainNavKey,
        clearHistory: Boolean,
        redirectReason: RedirectReason?
    ) {
        // Captured before pushing, because the push changes what the current route resolves to.
        val previousRoute = routeKeyFlow.value
        val currentRoute = if (destination is TopRouteKey) {
            pushTopRoute(destination, clearHistory)
        } else {
            pushNestedRoute(destination, clearHistory)
        }
        publishCurrentRoute(
            currentRoute = currentRoute,
            previousRoute = previousRoute,
            action = NavigationAction.GO_TO,
            clearHistory = clearHistory,
            redirectReason = redirectReason
        )
    }

    override fun goBack() {
        // With an empty top stack, goBack does nothing and publishes nothing.
        val topRoute = topBackStack.lastOrNull() ?: return
        val previousRoute = routeKeyFlow.value
        // A nested pop takes priority and leaves the top stack untouched; the key returned by pop
        // becomes the current route.
        val nestedGraph = nestedGraphs.firstOrNull { it.canPopFrom(topRoute) }

        if (nestedGraph != null) {
            publishCurrentRoute(nestedGraph.pop(), previousRoute, NavigationAction.GO_BACK, false)
            return
        }

        // The last top route is never removed, so back on a single-entry stack is a no-op.
        if (topBackStack.size <= 1) return
        topBackStack.removeLastOrNull()
        // The revealed top route may belong to a nested graph, so resolveCurrentRoute turns it
        // into that graph's current sub-route.
        val nextTopRoute = topBackStack.lastOrNull() ?: return
        publishCurrentRoute(
            currentRoute = resolveCurrentRoute(nextTopRoute),
            previousRoute = previousRoute,
            action = NavigationAction.GO_BACK,
            clearHistory = false
        )
    }

    private fun pushTopRoute(destination: TopRouteKey, clearHistory: Boolean): DomainNavKey {
        // withMutableSnapshot applies the clear and the push together, so observers of the back
        // stack never see a cleared stack without its new entry.
        return Snapshot.withMutableSnapshot {
            if (clearHistory) {
                topBackStack.clear()
                nestedGraphs.forEach { it.clearHistory() }
            }

            val nestedGraph = nestedGraphs.firstOrNull { graph -> graph.owns(destination) }
            if (nestedGraph != null) {
                leaveOtherFamilies(nestedGraph)
            }
            pushTopRouteSingleTop(destination, nestedGraph)
            // Returns the owning graph's synced sub-route, or the destination itself when no graph
            // owns it or sync returns null.
            nestedGraph?.syncWithTopRoute(destination) ?: destination
        }
    }

    private fun pushNestedRoute(destination: DomainNavKey, clearHistory: Boolean): DomainNavKey {
        return Snapshot.withMutableSnapshot {
            // Throws IllegalStateException when no handler accepts the key.
            val nestedGraph = nestedGraphs.firstOrNull { graph -> graph.handles(destination) }
                ?: error("No nested graph handler registered for ${destination::class.simpleName}")
            // Tells whether the current top route already belongs to this graph; owns is asked
            // with null when the stack is empty.
            val sameFamily = nestedGraph.owns(topBackStack.lastOrNull())

            // Within the same family only the graph's own history is cleared and the top route
            // stays; switching families also empties the top stack.
            if (clearHistory) {
                nestedGraph.clearHistory()
                if (!sameFamily) {
                    topBackStack.clear()
                }
            }

            // The top route is derived from the pushed sub-route, so it can only be pushed after
            // pushSubRoute returns.
            nestedGraph.pushSubRoute(destination).also { currentRoute ->
                if (!sameFamily) {
                    leaveOtherFamilies(nestedGraph)
                    pushTopRouteSingleTop(nestedGraph.topRouteFor(currentRoute), nestedGraph)
                }
            }
        }
    }

    /**
     * Clears the history of every nested graph other than the one being entered.
     */
    private fun leaveOtherFamilies(enteredGraph: NestedNavGraphHandler) {
        nestedGraphs.forEach { graph ->
            if (graph !== enteredGraph) {
                graph.clearHistory()
            }
        }
    }

    /**
     * Pushes [destination] unless it is already on top or the current top route
     * belongs to [owningGraph].
     */
    private fun pushTopRouteSingleTop(destination: TopRouteKey, owningGraph: NestedNavGraphHandler?) {
        // Example: stack [A, B] where B is owned by graph G; pushing C with owner G adds nothing
        // and B stays on top, and pushing B again also adds nothing.
        val currentRoute = topBackStack.lastOrNull()
        if (currentRoute == null) {
            topBackStack.add(destination)
        } else if (currentRoute != destination && owningGraph?.owns(currentRoute) != true) {
            topBackStack.add(destination)
        }
    }

    /**
     * Falls back in order: the graph's current sub-route, then its synced route, then the top
     * route itself.
     */
    private fun resolveCurrentRoute(topRoute: TopRouteKey): DomainNavKey {
        val nestedGraph = nestedGraphs.firstOrNull { it.owns(topRoute) } ?: return topRoute
        return nestedGraph.currentRouteFor(topRoute)
            ?: nestedGraph.syncWithTopRoute(topRoute)
            ?: topRoute
    }

    private fun publishCurrentRoute(
        currentRoute: DomainNavKey,
        previousRoute: DomainNavKey,
        action: NavigationAction,
        clearHistory: Boolean,
        redirectReason: RedirectReason? = null
    ) {
        // The flow is updated synchronously, while the analytics event is sent later on scope and
        // does not delay navigation.
        _routeKeyFlow.update { currentRoute }
        scope.launch {
            sendEvent(
                previousRoute = previousRoute,
                currentRoute = currentRoute,
                action = action,
                clearHistory = clearHistory,
                redirectReason = redirectReason
            )
        }
    }

    private suspend fun sendEvent(
        previousRoute: DomainNavKey,
        currentRoute: DomainNavKey,
        action: NavigationAction,
        clearHistory: Boolean,
        redirectReason: RedirectReason?
    ) {
        val from = analyticsDescriptor(previousRoute)
        val to = analyticsDescriptor(currentRoute)
        // with_clear_backstack is sent as "true" or "false"; null names, such as redirect_reason
        // when no reason was given, are left out.
        analyticsManager.logEvent(
            eventType = "app_navigation",
            properties = mapOf(
                "action" to action.analyticsValue,
                "with_clear_backstack" to clearHistory.toString(),
                "from_route" to from.routeName,
                "from_top_route" to from.topRouteName,
                "from_navigation_section" to from.navigationSectionName,
                "to_route" to to.routeName,
                "to_top_route" to to.topRouteName,
                "to_navigation_section" to to.navigationSectionName,
                "redirect_reason" to redirectReason?.name?.lowercase()
            ).mapNotNull { (key, value) -> value?.let { key to it } }.toMap()
        )
    }

    private fun analyticsDescriptor(route: DomainNavKey): RouteAnalyticsDescriptor {
        // The first handler that returns a descriptor wins; otherwise a generic one is built, with
        // a top route name only when the route is itself a TopRouteKey.
        val nestedDescriptor = nestedGraphs.firstNotNullOfOrNull { graph ->
            graph.analyticsDescriptorFor(route)
        }
        return nestedDescriptor ?: RouteAnalyticsDescriptor(
            routeName = route.analyticsName(),
            topRouteName = (route as? TopRouteKey)?.analyticsName(),
            navigationSectionName = route.navigationSectionOrNull()?.analyticsName()
        )
    }
}
