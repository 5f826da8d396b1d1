/*
 * Tests three rule sets against real services over a simulated USB engine. The conflict test sets
 * system properties describing one simulated device reported busy, builds PhaseUsbRuntime and
 * DeviceSources over a one-plugin InstalledProducts, and waits for DeviceConflictServiceImpl to
 * publish a Conflict whose culprit ConflictCulpritIdentifier took from a fake DevTools page list.
 * The recovery test feeds DeviceRecoveryServiceImpl's set of families needing recovery into
 * evaluateRedirect, and the link test calls linkPromptCandidate with one condition changed at a
 * time. After each test the scope is cancelled and both properties are cleared.
 */
package com.veltanix.manager.features.device_conflict

import com.veltanix.manager.features.analytics.AnalyticsManager
import com.veltanix.manager.features.app_navigation.ConnectionProductScreenRouteKey
import com.veltanix.manager.features.app_navigation.FamilyRecoveryRouteKey
import com.veltanix.manager.features.app_navigation.FamilyRouteKey
import com.veltanix.manager.features.app_navigation.routing.BootState
import com.veltanix.manager.features.app_navigation.routing.RouteClass
import com.veltanix.manager.features.app_navigation.routing.evaluateRedirect
import com.veltanix.manager.features.device_recovery.DeviceRecoveryServiceImpl
import com.veltanix.manager.features.device_recovery.RecoveryMonitor
import com.veltanix.manager.features.phase_onboarding.DeviceOwnership
import com.veltanix.manager.features.phase_onboarding.OnboardingEligibility
import com.veltanix.manager.features.phase_selection.DeviceSources
import com.veltanix.manager.features.phase_selection.PhaseSelectionService
import com.veltanix.manager.features.phase_selection.PhaseUsbRuntime
import com.veltanix.manager.features.product_link_prompt.LinkPromptCandidate
import com.veltanix.manager.features.product_link_prompt.declinesAfterRefusal
import com.veltanix.manager.features.product_link_prompt.linkPromptCandidate
import com.veltanix.manager.product.FamilyRoutes
import com.veltanix.manager.product.InstalledProducts
import com.veltanix.manager.product.ProductFamily
import com.veltanix.manager.product.ProductPlugin
import com.veltanix.manager.product.ProductUsbIds
import com.veltanix.manager.product.UnknownFamily
import com.veltanix.sdk.product.Product
import com.veltanix.sdk.usb.core.DeviceUnavailableReason
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNull
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.koin.core.module.Module

/** The device conflict, recovery routing and link prompt rules. */
class DeviceRulesTest {
    /**
     * Recovery route of TestFamily; evaluateRedirect is expected to return this exact object.
     */
    private object RecoveryKey : FamilyRecoveryRouteKey {
        override val repairedFamily: ProductFamily get() = TestFamily
        override fun routeClass() = RouteClass.FAMILY_HOME
    }

    /**
     * Home route of TestFamily, the screen on which the link prompt is checked.
     */
    private object HomeKey : FamilyRouteKey {
        override val family: ProductFamily get() = TestFamily
        override fun routeClass() = RouteClass.FAMILY_HOME
    }

    /**
     * Minimal family whose routes name RecoveryKey as its recovery route, which ties the family to
     * the redirect checked below; its illustrations are borrowed from UnknownFamily.
     */
    private object TestFamily : ProductFamily("TEST", "test", "Test", 16) {
        override val highDefIllustrationResource get() = UnknownFamily.highDefIllustrationResource
        override val lowDefIllustrationResource get() = UnknownFamily.lowDefIllustrationResource
        override val routes get() = FamilyRoutes(ConnectionProductScreenRouteKey(), RecoveryKey, null)
    }

    /**
     * Analytics stub that drops every event.
     */
    private val analytics = object : AnalyticsManager {
        override suspend fun logEvent(eventType: String, properties: Map<String, String>) {}
        override suspend fun transferAllEvents() {}
    }
    /**
     * Shared by the runtime and the conflict service; cancelled after each test so their
     * coroutines stop.
     */
    private val scope = CoroutineScope(Dispatchers.Default)

    @AfterTest
    fun clear() {
        // Clearing both properties keeps the simulated device setup from reaching other tests in
        // the same JVM.
        scope.cancel()
        System.clearProperty("phase.sim.devices")
        System.clearProperty("phase.usb.outOfProcess")
    }

    @Test
    fun `a busy device held by the legacy app opens a conflict naming it, and unplugging closes it`() {
        // Both properties are set before PhaseUsbRuntime is built.
        System.setProperty("phase.usb.outOfProcess", "false")
        // The simulated device carries the id 0x0101 that the plugin below lists in its usbIds,
        // and its unavailable=busy part matches the BUSY reason expected later.
        System.setProperty("phase.sim.devices", "receiver:241:0x0101:SN0001:unavailable=busy")
        val products = InstalledProducts(listOf(object : ProductPlugin {
            override val family = UnknownFamily
            override val usbIds = ProductUsbIds(setOf(0x0101))
            override fun koinModules() = emptyList<Module>()
        }))
        // The watchlist comes from the installed plugins' USB ids.
        val runtime = PhaseUsbRuntime(products.usbWatchlist, analytics, scope)
        val sources = DeviceSources(runtime, emptyList())
        // The loopback DevTools page list of a running legacy app.
        val identifier = ConflictCulpritIdentifier({ """[{"title": "Phase Manager (V: 2.4.1)"}]""" }, { emptyList() })
        val service = DeviceConflictServiceImpl(scope, sources, products, identifier, analytics, false, Duration.ZERO)
        sources.start()
        try {
            // Waits up to five seconds for a Conflict whose culprit is set, skipping any earlier
            // state, including a Conflict that has no culprit yet.
            val conflict = runBlocking {
                withTimeout(5.seconds) { service.conflictState.first { (it as? DeviceConflictState.Conflict)?.culprit != null } }
            } as DeviceConflictState.Conflict
            assertEquals(DeviceUnavailableReason.BUSY, conflict.reason)
            assertEquals(ConflictCulprit.LegacyPhaseManager("2.4.1"), conflict.culprit)

            // After the device property changes and the engine refreshes its list, the current
            // state is read without waiting, so the refresh must end the conflict before it
            // returns.
            System.setProperty("phase.sim.devices", "")
            runtime.engine.refreshDeviceList()
            assertEquals(DeviceConflictState.None, service.conflictState.value)
        } finally {
            // Runs in finally so the sources also stop when the wait times out or an assertion
            // fails.
            sources.stop()
        }
        // On Windows a denied access is a driver issue, not a conflict.
        assertFalse(shouldSurfaceConflict(DeviceUnavailableReason.ACCESS_DENIED, isWindows = true))
    }

    @Test
    fun `a family whose monitor needs recovery is routed to its recovery screen`() = runBlocking {
        // Starts false and is flipped mid-test; the monitor exposes this same flow.
        val needsRecovery = MutableStateFlow(false)
        val monitor = object : RecoveryMonitor {
            override val family: ProductFamily = TestFamily
            override val needsRecovery = needsRecovery
        }
        // The same monitor is passed twice, and the result is still a set that holds TestFamily
        // once.
        val recovery = DeviceRecoveryServiceImpl(listOf(monitor, monitor))
        // Asks for a redirect from the connection screen with a READY boot and the current set of
        // families needing recovery; every other argument stays fixed.
        suspend fun destination() = evaluateRedirect(
            ConnectionProductScreenRouteKey(), BootState.READY, true, null, false, emptyList(), null, false,
            recovery.familiesNeedingRecovery.first(), emptySet(), emptySet(), null, false,
        )?.destination
        // With no family needing recovery, no redirect is returned.
        assertNull(destination())
        needsRecovery.value = true
        assertEquals(setOf<ProductFamily>(TestFamily), recovery.familiesNeedingRecovery.first())
        // Once TestFamily needs recovery, the redirect goes to the RecoveryKey named in its
        // FamilyRoutes.
        assertEquals(RecoveryKey, destination())
    }

    @Test
    fun `linking is proposed only for the connected, claimed, unlinked device on its home screen`() {
        // One selection entry for serial SN0001 of TestFamily, with an empty Product object.
        val entry = PhaseSelectionService.Entry("Deck", "Test", "SN0001", TestFamily, object : Product {})
        // Builds a candidate on HomeKey for a claimed device; each default is the case where a
        // prompt is expected, so each call below changes a single condition.
        fun candidate(
            ownership: DeviceOwnership = DeviceOwnership.UNLINKED,
            declines: Map<String, Int> = emptyMap(),
            isSignedIn: Boolean = true,
            connected: Set<String> = setOf("SN0001"),
        ) = linkPromptCandidate(
            HomeKey, entry, connected, mapOf("SN0001" to ownership), mapOf("SN0001" to OnboardingEligibility.CLAIMED),
            declines, emptySet(), isSignedIn,
        )
        // All conditions met: the candidate names the serial and its family.
        assertEquals(LinkPromptCandidate("SN0001", TestFamily), candidate())
        // A device that is already linked gets no prompt.
        assertNull(candidate(ownership = DeviceOwnership.LINKED))
        // A single refusal recorded through declinesAfterRefusal already blocks the prompt for
        // SN0001.
        assertNull(candidate(declines = declinesAfterRefusal(emptyMap(), "SN0001")))
        // A signed-out user gets no prompt.
        assertNull(candidate(isSignedIn = false))
        // A device that is not connected gets no prompt.
        assertNull(candidate(connected = emptySet()))
    }
}
