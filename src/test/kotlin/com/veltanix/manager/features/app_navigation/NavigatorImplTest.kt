/*
 * Drives NavigatorImpl over a real NavBackStack that starts at TOP_START_ROUTE_KEY, with an
 * AnalyticsManager stub that appends every event to `events`. Because the scope uses
 * Dispatchers.Unconfined, any coroutine the navigator launches starts at once on the calling
 * thread, so the events are already recorded when the asserts read them. The test walks a push, a
 * pop and a history-clearing redirect, then checks that the last event names the redirect reason
 * and the route that was left.
 */
package com.veltanix.manager.features.app_navigation

import androidx.navigation3.runtime.NavBackStack
import com.veltanix.manager.features.analytics.AnalyticsManager
import com.veltanix.manager.features.app_di.TOP_START_ROUTE_KEY
import com.veltanix.manager.features.app_navigation.routing.RedirectReason
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlin.test.Test
import kotlin.test.assertEquals

class NavigatorImplTest {
    private val events = mutableListOf<Pair<String, Map<String, String>>>()
    /**
     * Starts with one entry, so after two pushes the stack holds three.
     */
    private val stack = NavBackStack<TopRouteKey>(TOP_START_ROUTE_KEY)
    private val navigator = NavigatorImpl(stack, emptyList(), object : AnalyticsManager {
        override suspend fun logEvent(eventType: String, properties: Map<String, String>) {
            events += eventType to properties
        }
        override suspend fun transferAllEvents() = Unit
    }, CoroutineScope(Dispatchers.Unconfined))

    @Test
    fun `goTo pushes, goBack pops, clearHistory leaves only the destination`() {
        navigator.goTo(SignInScreenRouteKey())
        navigator.goTo(SignUpScreenRouteKey)
        assertEquals(listOf(TOP_START_ROUTE_KEY, SignInScreenRouteKey(), SignUpScreenRouteKey), stack.toList())

        navigator.goBack()
        assertEquals(SignInScreenRouteKey(), navigator.routeKeyFlow.value)

        // With clearHistory the stack keeps only AppUpdateScreenRouteKey, and goBack on that
        // single entry leaves it in place.
        navigator.goTo(AppUpdateScreenRouteKey, clearHistory = true, redirectReason = RedirectReason.APP_UPDATE_REQUIRED)
        navigator.goBack()
        assertEquals(listOf<TopRouteKey>(AppUpdateScreenRouteKey), stack.toList())
        assertEquals(AppUpdateScreenRouteKey, navigator.routeKeyFlow.value)

        val (name, properties) = events.last()
        assertEquals("app_navigation", name)
        assertEquals("app_update_required", properties["redirect_reason"])
        // from_route is the route that was left, SignInScreenRouteKey, given by its simple class
        // name.
        assertEquals("SignInScreenRouteKey", properties["from_route"])
    }
}
