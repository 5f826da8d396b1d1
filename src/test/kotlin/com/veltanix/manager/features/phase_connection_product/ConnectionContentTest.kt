/*
 * Checks what the connection-product screen shows, in two ways. The first test drives a simulated
 * receiver through PhaseUsbRuntime, SimulatedSource and PhaseSelectionServiceImpl into contentFor.
 * System properties set the simulated device list, refreshDeviceList makes the engine call
 * SimulatedSource, and SimulatedSource turns each device into a product and tells the registry
 * listeners, whose entries reach availableEntries. The second test renders ConnectionProductScreen
 * on the desktop and counts bright pixels to check the fade at the row's start edge. The shared
 * scope and both properties are reset after each test, so a later test never inherits a plugged
 * device.
 */
package com.veltanix.manager.features.phase_connection_product

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.toPixelMap
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.runDesktopComposeUiTest
import com.veltanix.manager.features.analytics.AnalyticsManager
import com.veltanix.manager.features.app_navigation.ConnectionProductScreenRouteKey
import com.veltanix.manager.features.phase_connection_product.redux.ConnectionProductState
import com.veltanix.manager.features.phase_connection_product.redux.ConnectionProductState.Content
import com.veltanix.manager.features.phase_connection_product.redux.toConnectionProductAccount
import com.veltanix.manager.features.phase_connection_product.ui.ConnectionProductScreen
import com.veltanix.manager.features.phase_connection_product.redux.contentFor
import com.veltanix.manager.features.phase_onboarding.OnboardingEligibility
import com.veltanix.manager.features.phase_selection.DeviceSources
import com.veltanix.manager.features.phase_selection.PhaseSelectionService
import com.veltanix.manager.features.phase_selection.PhaseSelectionServiceImpl
import com.veltanix.manager.features.phase_selection.PhaseUsbRuntime
import com.veltanix.manager.product.FamilyRoutes
import com.veltanix.manager.product.PhaseUsbWatchlist
import com.veltanix.manager.product.ProductDeviceSource
import com.veltanix.manager.product.ProductFamily
import com.veltanix.manager.product.ProductUsbIds
import com.veltanix.manager.product.UnknownFamily
import com.veltanix.manager.product.phase.PhaseFamily
import com.veltanix.sdk.product.ProductRegistry
import com.veltanix.sdk.product.UsbProductImpl
import com.veltanix.sdk.usb.core.DeviceUnavailableReason
import com.veltanix.sdk.usb.core.UsbDevice
import com.veltanix.sdk.usb.core.UsbDeviceEngine
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout

class ConnectionContentTest {
    /**
     * A family whose routes open only the connection-product screen and whose two illustrations
     * are borrowed from UnknownFamily.
     */
    private object HomeFamily : ProductFamily("HOME", "home", "Receiver", 16) {
        override val highDefIllustrationResource get() = UnknownFamily.highDefIllustrationResource
        override val lowDefIllustrationResource get() = UnknownFamily.lowDefIllustrationResource
        override val routes get() = FamilyRoutes(ConnectionProductScreenRouteKey(), null, null)
    }

    /** The family's device source: each simulated device plugged in is one product. */
    private class SimulatedSource(private val engine: UsbDeviceEngine) :
        ProductDeviceSource<UsbProductImpl>, ProductRegistry<UsbProductImpl>, UsbDeviceEngine.ConnectionListener {
        /**
         * Products are keyed by serial number, so a second connection with the same serial
         * replaces the stored product rather than adding a second one.
         */
        private val products = ConcurrentHashMap<String, UsbProductImpl>()
        /**
         * A copy-on-write list lets forEach notify from a snapshot even if a listener is added
         * while events are being delivered.
         */
        private val listeners = CopyOnWriteArrayList<ProductRegistry.Listener>()
        override val family: ProductFamily = HomeFamily
        /**
         * The source is its own registry, so the listeners that the service adds through registry
         * are the ones notified below.
         */
        override val registry get() = this
        /**
         * start and stop must be paired: start subscribes this object to the engine's connection
         * events and stop removes it, which the test does in its finally block.
         */
        override fun start() = engine.addConnectionListener(this)
        override fun stop() = engine.removeConnectionListener(this)
        /**
         * The non-null assertion throws if the product has no locked serial number. The serial
         * becomes the entry's serialNumber, which the assertions compare with SN0001.
         */
        override suspend fun toEntry(product: UsbProductImpl) =
            PhaseSelectionService.Entry("", "Receiver", product.lockedSerialNumber!!, family, product)
        override fun products() = products.values.toList()
        override fun addListener(listener: ProductRegistry.Listener) { listeners += listener }
        /**
         * Each connection wraps the device in a new product whose flow starts at that device,
         * stores it, and only then tells every listener, so products() already contains it during
         * the callback.
         */
        override fun onDeviceConnected(device: UsbDevice) {
            val product = UsbProductImpl(MutableStateFlow(device), device.serialNumber())
            products[device.serialNumber()] = product
            listeners.forEach { it.onProductAdded(product) }
        }
        override fun onDeviceDisconnected(device: UsbDevice) {
            // Listeners are told only when a product was stored under that serial, so a disconnect
            // for an unknown device is silent.
            products.remove(device.serialNumber())?.let { product -> listeners.forEach { it.onProductRemoved(product) } }
        }
        /**
         * Unavailability events are ignored here, so a product stays listed until its device
         * disconnects.
         */
        override fun onDeviceUnavailable(device: UsbDevice, reason: DeviceUnavailableReason) {}
        override fun onDeviceUnavailableResolved(device: UsbDevice) {}
    }

    /**
     * One scope on the Default dispatcher is shared by the runtime and the selection service;
     * clear() cancels it after each test.
     */
    private val scope = CoroutineScope(Dispatchers.Default)

    @AfterTest
    fun clear() {
        // Cancelling stops any work the runtime and service launched. Clearing both properties
        // means the next test starts with no simulated devices.
        scope.cancel()
        System.clearProperty("phase.sim.devices")
        System.clearProperty("phase.usb.outOfProcess")
    }

    @Test
    fun `plugging the simulated receiver shows it, pending while it may open by itself, and unplugging empties the screen`() = runBlocking {
        // The property is set before the runtime is created below, and clear() removes it again.
        System.setProperty("phase.usb.outOfProcess", "false")
        // Analytics that discards every event, so the flow runs without a real backend.
        val analytics = object : AnalyticsManager {
            override suspend fun logEvent(eventType: String, properties: Map<String, String>) {}
            override suspend fun transferAllEvents() {}
        }
        // The watchlist holds the single product id 0x0101, which is the id used in the simulated
        // device string below.
        val runtime = PhaseUsbRuntime(PhaseUsbWatchlist.of(listOf(ProductUsbIds(setOf(0x0101)))), analytics, scope)
        // The source is given runtime.engine, so it hears the same connection events that
        // refreshDeviceList produces.
        val sources = DeviceSources(runtime, listOf(SimulatedSource(runtime.engine)))
        val selection = PhaseSelectionServiceImpl(scope, analytics, sources)
        // Sources are started before the first wait, otherwise availableEntries would never
        // reflect a plugged device.
        sources.start()
        // Waits up to five seconds for the first entry list whose emptiness matches plugged, then
        // maps it through contentFor using the given eligibility. For example, plugged = false
        // returns as soon as the list is empty. A timeout throws and fails the test instead of
        // hanging it.
        suspend fun content(eligibility: Map<String, OnboardingEligibility?> = emptyMap(), plugged: Boolean): Content {
            val entries = withTimeout(5.seconds) { selection.availableEntries.first { it.isNotEmpty() == plugged } }
            return contentFor(entries, ConnectionProductScreenRouteKey(), emptyMap(), eligibility) { it.productName }
        }
        try {
            // Before any device is simulated, the empty entry list maps to NoDevices.
            assertEquals(Content.NoDevices, content(plugged = false))

            // Declares one simulated receiver with serial SN0001 and the watched id 0x0101;
            // refreshDeviceList makes the engine read the new list.
            System.setProperty("phase.sim.devices", "receiver:241:0x0101:SN0001")
            runtime.engine.refreshDeviceList()
            // The cast throws if contentFor gave anything other than Devices, which fails the
            // test.
            val devices = content(plugged = true) as Content.Devices
            assertEquals(listOf("SN0001"), devices.products.map { it.serialNumber })
            // The service lists the receiver before selecting it, so the selection is waited for too.
            assertEquals("SN0001", withTimeout(5.seconds) { selection.selectedEntry.first { it != null } }?.serialNumber)
            // Once its eligibility is known, a lone device with a home screen is opened instead.
            assertEquals(Content.Pending, content(mapOf("SN0001" to null), plugged = true))

            System.setProperty("phase.sim.devices", "")
            runtime.engine.refreshDeviceList()
            // After the list is emptied and refreshed, the helper waits for the entry list to
            // empty again, and contentFor gives NoDevices once more.
            assertEquals(Content.NoDevices, content(plugged = false))
        } finally {
            // Stopping in finally removes the engine listener even when an assertion fails.
            sources.stop()
        }
    }

    /**
     * Opts in because runDesktopComposeUiTest and captureToImage are experimental test APIs.
     */
    @OptIn(ExperimentalTestApi::class)
    @Test
    fun `six products scroll in a row that fades out at its start edge`() = runDesktopComposeUiTest(width = 1024, height = 768) {
        // Six products, Deck 1 to Deck 6 with serials SN0001 to SN0006, which is enough that the
        // row has to scroll in a 1024 by 768 window.
        val products = (1..6).map { ConnectionProductState.Product("Deck $it", "SN000$it", PhaseFamily, null) }
        val state = ConnectionProductState(Content.Devices(products), null.toConnectionProductAccount())
        // The screen receives a fixed state flow and a no-op callback, so nothing changes while it
        // is measured.
        setContent { ConnectionProductScreen(MutableStateFlow(state), {}) }
        // useUnmergedTree finds the title text node itself, and its boundsInRoot are the pixel
        // coordinates that are sampled in the captured image.
        val first = onNodeWithText("Deck 1", useUnmergedTree = true).fetchSemanticsNode().boundsInRoot
        val third = onNodeWithText("Deck 3", useUnmergedTree = true).fetchSemanticsNode().boundsInRoot
        val image = onRoot().captureToImage().toPixelMap()
        // Bright pixels of a title's first 6 columns: the first card's lie at the inner end of the
        // start fade band (56dp here), the third card's are drawn whole.
        fun brightPixels(title: Rect) = (title.left.toInt() until title.left.toInt() + 6).sumOf { x ->
            (title.top.toInt() until title.bottom.toInt()).count { y -> image[x, y].let { it.red + it.green + it.blue > 1.5f } }
        }
        // A pixel counts as bright when red, green and blue add up to more than 1.5 out of a
        // possible 3. For example, white (3.0) counts and a grey of 0.4 per channel (1.2) does
        // not.
        val shown = brightPixels(third)
        val faded = brightPixels(first)
        // The third title must have some bright pixels, and the first must keep more than half as
        // many as the third. For example, shown = 40 needs faded of at least 21.
        assertTrue(shown > 0 && faded * 2 > shown, "title pixels: $faded at the faded edge, $shown in full")
    }
}
