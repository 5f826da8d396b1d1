/*
 * Checks that the Phase family's nested graph answers a monitoring section key by showing the
 * family's home route, not a separate screen, while the navigator still reports monitoring as the
 * current section.
 */
package com.veltanix.manager.product.phase

import androidx.navigation3.runtime.NavBackStack
import com.veltanix.manager.features.analytics.AnalyticsManager
import com.veltanix.manager.features.app_di.TOP_START_ROUTE_KEY
import com.veltanix.manager.features.app_navigation.NavigationSection
import com.veltanix.manager.features.app_navigation.NavigatorImpl
import com.veltanix.manager.features.app_navigation.TopRouteKey
import com.veltanix.manager.features.app_navigation.navigationSectionOrNull
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

class PhaseNavigationTest {
    @Test
    fun `the home offers monitoring as a section, opened within the family's home route`() {
        val stack = NavBackStack<TopRouteKey>(TOP_START_ROUTE_KEY)
        val analytics = object : AnalyticsManager {
            override suspend fun logEvent(eventType: String, properties: Map<String, String>) = Unit
            override suspend fun transferAllEvents() = Unit
        }
        // Dispatchers.Unconfined starts any coroutine the navigator launches at once on the
        // calling thread, up to its first suspension.
        val navigator = NavigatorImpl(stack, listOf(PhaseNavigation().nestedGraph.handler), analytics, CoroutineScope(Dispatchers.Unconfined))
        assertTrue(NavigationSection.MONITORING in PHASE_SECTIONS)
        navigator.goTo(PhaseSectionRouteKey(NavigationSection.MONITORING))
        // The top of the stack is the home key itself. The section survives only in the route flow
        // checked below.
        assertEquals(PhaseHomeRouteKey, stack.last())
        assertEquals(NavigationSection.MONITORING, navigator.routeKeyFlow.value.navigationSectionOrNull())
    }
}
