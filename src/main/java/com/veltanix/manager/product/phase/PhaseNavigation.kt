/*
 * The family's routes: its home, whose sections (dashboard, updates, pairing settings, monitoring) form a
 * nested graph, and its recovery screen.
 */
package com.veltanix.manager.product.phase

import androidx.navigation3.runtime.EntryProviderScope
import androidx.navigation3.runtime.NavBackStack
import com.veltanix.manager.features.app_navigation.FamilyRecoveryRouteKey
import com.veltanix.manager.features.app_navigation.FamilyRouteKey
import com.veltanix.manager.features.app_navigation.MyAccountScreenRouteKey
import com.veltanix.manager.features.app_navigation.NavigationSection
import com.veltanix.manager.features.app_navigation.NavigationSectionOwner
import com.veltanix.manager.features.app_navigation.NestedNavGraph
import com.veltanix.manager.features.app_navigation.NestedNavGraphHandlerImpl
import com.veltanix.manager.features.app_navigation.ProductNavigation
import com.veltanix.manager.features.app_navigation.TopRouteKey
import com.veltanix.manager.features.app_navigation.routing.RouteClass
import com.veltanix.manager.product.ProductFamily
import com.veltanix.manager.ui_components.menu.webLinkActions
import com.veltanix.manager.ui_components.nav_left_panel.LeftPanelMenuDefinition
import com.veltanix.manager.ui_components.nav_left_panel.accountItem
import com.veltanix.manager.ui_components.nav_left_panel.menuItem
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.toImmutableList
import kotlinx.serialization.Serializable

/**
 * The family's top route, which ProductNavigation maps to the nested section graph.
 */
@Serializable
data object PhaseHomeRouteKey : TopRouteKey, FamilyRouteKey {
    override val family: ProductFamily get() = PhaseFamily

    override fun routeClass(): RouteClass = RouteClass.FAMILY_HOME
}

/**
 * The recovery screen's key reports the same FAMILY_HOME route class as the home.
 */
@Serializable
data object PhaseRecoveryRouteKey : FamilyRecoveryRouteKey {
    override val repairedFamily: ProductFamily get() = PhaseFamily

    override fun routeClass(): RouteClass = RouteClass.FAMILY_HOME
}

/** A section of the home screen; tied to the family, so losing its receivers leaves it. */
@Serializable
data class PhaseSectionRouteKey(override val navigationSection: NavigationSection) : FamilyRouteKey, NavigationSectionOwner {
    override val family: ProductFamily get() = PhaseFamily

    override fun routeClass(): RouteClass = RouteClass.FAMILY_HOME
}

/**
 * The update route the family declares points straight at the Updates section of the home, not at
 * a screen of its own.
 */
val PhaseUpdateRouteKey = PhaseSectionRouteKey(NavigationSection.UPDATES)

/** The sections the home screen shows. */
internal val PHASE_SECTIONS = listOf(NavigationSection.DASHBOARD, NavigationSection.UPDATES, NavigationSection.SETTINGS, NavigationSection.MONITORING)

/** The home's left panel: one entry a section, the account entry, and the help links of the Help menu. */
internal val PHASE_MENU = LeftPanelMenuDefinition(
    advancedItems = persistentListOf(),
    mainItems = PHASE_SECTIONS.map { menuItem(it, PhaseSectionRouteKey(it)) }.toImmutableList(),
    accountItem = accountItem(MyAccountScreenRouteKey),
    setupTutorialsUrl = webLinkActions[2].url.orEmpty(),
    helpCenterUrl = webLinkActions[0].url.orEmpty(),
)

class PhaseNavigation : ProductNavigation {
    override val family: ProductFamily get() = PhaseFamily

    // A single back stack, seeded with Dashboard, is shared by the graph handler and
    // registerEntries, so the home draws whichever section was pushed last.
    internal val sections = NavBackStack<PhaseSectionRouteKey>(PhaseSectionRouteKey(NavigationSection.DASHBOARD))

    // For the home key the handler returns the last section, falling back to Dashboard when the
    // stack is empty, and any other top route has no sub-route. Any section key resolves back to
    // the home key.
    override val nestedGraph: NestedNavGraph = NestedNavGraph(
        NestedNavGraphHandlerImpl(
            backStack = sections,
            subRouteFromTopRoute = { top ->
                if (top == PhaseHomeRouteKey) sections.lastOrNull() ?: PhaseSectionRouteKey(NavigationSection.DASHBOARD) else null
            },
            extractSubRouteFromRoute = { it as? PhaseSectionRouteKey },
            provideTopRouteForSubRoute = { PhaseHomeRouteKey },
        ),
    )

    override fun EntryProviderScope<TopRouteKey>.registerEntries() {
        // The home falls back to Dashboard when the section stack is empty, matching the handler's
        // fallback.
        entry<PhaseHomeRouteKey> { PhaseHomeScreen(sections.lastOrNull()?.navigationSection ?: NavigationSection.DASHBOARD) }
        // The recovery key has no nested sections and draws its screen directly.
        entry<PhaseRecoveryRouteKey> { PhaseRecoveryScreen() }
    }
}
