/*
 * Drives the Phase plugin end to end against a simulated USB engine. Each test sets the simulated
 * devices through a system property and builds the plugin's Koin modules over a host module of
 * fakes. It starts the family's device source and reads the contributions registered under the
 * "PHASE" qualifier. Tests write into `selected` to pick the receiver that selection-driven
 * contributions follow, such as theme, tray, health and crash context. The scope and guard are
 * shared with the Koin graph and end with clear().
 */
package com.veltanix.manager.product.phase

import com.veltanix.manager.features.app_navigation.NavigationSection
import com.veltanix.manager.features.app_navigation.routing.productTypeOrNull
import com.veltanix.manager.features.analytics.AnalyticsInventoryContributor
import com.veltanix.manager.features.analytics.ConnectionType
import com.veltanix.manager.features.analytics.DetectedRemote
import com.veltanix.manager.features.analytics.DeviceType
import com.veltanix.manager.features.analytics.RemoteBatteryReading
import com.veltanix.manager.features.analytics.RemoteHealthSource
import com.veltanix.manager.features.app_crash_handler.CrashContextContributor
import com.veltanix.manager.features.app_crash_handler.CrashContextProductProvider
import com.veltanix.manager.features.app_navigation.DomainNavKey
import com.veltanix.manager.features.app_navigation.Navigator
import com.veltanix.manager.features.app_navigation.routing.RedirectReason
import com.veltanix.manager.features.app_checks.ProductPeriodicChecks
import com.veltanix.manager.features.app_dev.firmware_stress.FirmwareStressTarget
import com.veltanix.manager.features.app_dev.firmware_stress.FirmwareStressTestService
import com.veltanix.manager.features.app_dev.ui.OnboardingCompleteAction
import com.veltanix.manager.features.app_navigation.OnboardingScreenRouteKey
import com.veltanix.manager.features.user.UserRepository
import java.lang.reflect.Proxy
import com.veltanix.manager.features.app_theme.ThemeContributor
import com.veltanix.manager.features.phase_device_readiness.DeviceReadinessProbe
import com.veltanix.manager.features.phase_monitoring.UsbBusySignal
import com.veltanix.manager.features.phase_monitoring.catalog.MonitoringCatalog
import com.veltanix.manager.features.phase_monitoring.catalog.MonitoringSourceProvider
import com.veltanix.manager.features.phase_monitoring.MonitoringStartRequest
import com.veltanix.manager.features.phase_monitoring.engine.MonitoringEngine
import com.veltanix.manager.features.phase_monitoring.engine.MonitoringSourceRunner
import com.veltanix.manager.features.phase_monitoring.model.SeriesDefinition
import com.veltanix.manager.features.analytics.AnalyticsManager
import com.veltanix.manager.features.app_exit.CriticalOperation
import com.veltanix.manager.features.app_exit.CriticalOperationGuard
import com.veltanix.manager.features.os_power.NoKeepAwake
import com.veltanix.manager.features.os_power.OsTerminationBlock
import com.veltanix.manager.features.phase_onboarding.InstallProgress
import com.veltanix.manager.features.phase_onboarding.OnboardingFamilyInstaller
import com.veltanix.manager.features.phase_onboarding.OnboardingInstallServiceImpl
import com.veltanix.manager.features.phase_onboarding.ProductOnboarding
import com.veltanix.manager.features.phase_onboarding.ProductTutorials
import com.veltanix.manager.features.phase_onboarding.redux.DjSoftware
import com.veltanix.manager.features.phase_onboarding.ui.components.videoPlayer.subtitles.SubtitleSource
import com.veltanix.manager.features.app_theme.ThemePreference
import com.veltanix.manager.features.device_recovery.RecoveryMonitor
import com.veltanix.manager.features.phase_device_name.DeviceNameAccess
import com.veltanix.manager.features.phase_selection.PhaseSelectionService
import com.veltanix.manager.features.phase_selection.UsbRuntime
import com.veltanix.manager.features.phase_snapshot.ProductSnapshotSource
import com.veltanix.manager.product.InstalledProducts
import com.veltanix.manager.product.PhaseUsbWatchlist
import com.veltanix.manager.product.ProductDeviceSource
import com.veltanix.manager.product.ProductFamily
import com.veltanix.manager.product.ProductSessionJob
import com.veltanix.manager.ui_components.dashboard.DashboardRemoteSide
import com.veltanix.manager.ui_components.dialogBox.DialogBoxStateItem
import com.veltanix.manager.ui_components.menu.MenuAction
import com.veltanix.manager.ui_components.menu.TrayContribution
import com.veltanix.sdk.usb.core.UsbDeviceEngine
import androidx.compose.ui.graphics.Color
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import org.koin.core.qualifier.named
import org.koin.dsl.koinApplication
import org.koin.dsl.module
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull
import kotlin.test.assertTrue
import com.veltanix.sdk.usb.core.usb4java.UsbDeviceEngine as SimulatedEngine

// Name "Deck A"; left remote on radio, 80 %, firmware 1.2, RSSI 60, link 90 %, serial L1; LEDs red, green.
private const val RECEIVER = "receiver:241:0x0101:SN0001:r1=4465636b2041:r2.0=015001023c5a4c31:r4=ff000000ff00"

class PhasePluginTest {
    /**
     * SupervisorJob keeps one failing child from cancelling its siblings. The same scope goes to
     * the guard and into Koin, and clear() cancels it after each test so nothing launched in it
     * keeps running.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private val selected = MutableStateFlow<PhaseSelectionService.Entry?>(null)
    /**
     * selectEntry always refuses and refreshSelection does nothing, so the selected entry changes
     * only when a test writes `selected`. Paused auto-selection just runs the block.
     */
    private val selection = object : PhaseSelectionService {
        override val availableEntries = MutableStateFlow(emptyList<PhaseSelectionService.Entry>())
        override val selectedEntry: StateFlow<PhaseSelectionService.Entry?> = selected
        override fun selectEntry(serialNumber: String) = false
        override suspend fun <T> withAutoSelectionPaused(block: suspend () -> T) = block()
        override val isAutoSelectionPaused = MutableStateFlow(false)
        override suspend fun refreshSelection() {}
    }
    private val terminationBlock = object : OsTerminationBlock { override fun start(reason: String, onRefused: () -> Unit) {}; override fun stop() {} }
    private val analytics = object : AnalyticsManager { override suspend fun logEvent(eventType: String, properties: Map<String, String>) {}; override suspend fun transferAllEvents() {} }
    /**
     * With a no-op keep-awake and termination block, holding the guard changes only its own state
     * (current operation, refusesQuit). The trailing lambda is the OS reason, here empty.
     */
    private val guard = CriticalOperationGuard(NoKeepAwake, terminationBlock, analytics, scope) { "" }

    /**
     * The property must be set before the engine is built. Several devices are joined with ';', as
     * in the two-receiver test, and clear() removes the property again.
     */
    private fun engine(devices: String): UsbDeviceEngine {
        System.setProperty("phase.sim.devices", devices)
        val watchlist = PhaseUsbWatchlist.of(listOf(PhasePlugin.usbIds))
        // The watchlist made from the plugin's USB ids supplies both device predicates. The engine
        // is started before it is returned.
        return SimulatedEngine(watchlist::isPhaseDevice, watchlist::isLibUsbDriven).also { it.start() }
    }

    /**
     * The host module provides what the plugin's modules resolve: the runtime with the already
     * started engine, the scope, the selection service and the guard. The runtime's start and stop
     * therefore do nothing.
     */
    private fun koin(engine: UsbDeviceEngine) = koinApplication {
        modules(
            module {
                single<UsbRuntime> { object : UsbRuntime { override val engine = engine; override fun start() {}; override fun stop() {} } }
                single { scope }
                single<PhaseSelectionService> { selection }
                single { guard }
            },
        )
        modules(PhasePlugin.koinModules())
    }.koin

    @AfterTest
    fun clear() {
        System.clearProperty("phase.sim.devices")
        scope.cancel()
    }

    @Test
    fun `the family is known by its USB id and its stored name`() {
        // 241 and 0x0101 are also the ids in RECEIVER's text, so the simulated receiver maps to
        // this family.
        assertEquals(PhaseFamily, InstalledProducts(productPlugins).familyForUsb(241, 0x0101))
        // The family is stored under the name "PHASE", the same string used as the Koin qualifier
        // throughout.
        assertEquals(listOf(PhaseFamily), Json.decodeFromString(ListSerializer(ProductFamily.serializer()), "[\"PHASE\"]"))
        // The home's sections belong to the family, so the router leaves them when its receivers are gone.
        assertEquals(PhaseFamily, productTypeOrNull(PhaseSectionRouteKey(NavigationSection.UPDATES)))
    }

    @Test
    fun `the device source lists the simulated receiver as a Phase entry with its name`() = runBlocking {
        val koin = koin(engine(RECEIVER))
        val source = koin.get<ProductDeviceSource<*>>(named("PHASE"))
        // Every test that reads entries calls start() on the source first.
        source.start()
        val entry = source.currentEntries().single()
        // "Deck A" is the name carried by RECEIVER (see its comment) and SN0001 its serial field.
        assertEquals(listOf("Deck A", "SN0001", "PHASE"), listOf(entry.deviceName, entry.serialNumber, entry.productType.name))
    }

    @Test
    fun `snapshots and names read what the receiver holds, and a written name is read back`() = runBlocking {
        val koin = koin(engine(RECEIVER))
        val source = koin.get<ProductDeviceSource<*>>(named("PHASE")).also { it.start() }
        val entry = source.currentEntries().single()
        // The !! fails the test when no snapshot is read. The cast checks that the family returns
        // its own snapshot type.
        val snapshot = koin.get<ProductSnapshotSource>(named("PHASE")).readOnPlugIn(entry)!!.snapshot as PhaseSnapshot
        val left = snapshot.remotes.single()
        // Expected values follow RECEIVER's comment: left remote, serial L1, 80 % battery,
        // firmware 1.2, link 90 %.
        assertEquals(listOf(DashboardRemoteSide.LEFT, "L1", 80, "1.2", 90), listOf(left.side, left.serial, left.batteryPercent, left.firmwareVersion, left.performance))
        // Colors are 0xRRGGBB ints, red then green, in the order RECEIVER lists them.
        assertEquals(listOf(0xFF0000, 0x00FF00), snapshot.ledColors)
        val names = koin.get<DeviceNameAccess>(named("PHASE"))
        // Writing and then reading back shows that the simulated receiver keeps the written name.
        assertTrue(names.write(entry, "Booth").isSuccess)
        assertEquals("Booth", names.read(entry))
    }

    @Test
    fun `theme and tray follow the selected receiver, and renewing the pairing writes both sides`() = runBlocking {
        val koin = koin(engine(RECEIVER))
        val entry = koin.get<ProductDeviceSource<*>>(named("PHASE")).also { it.start() }.currentEntries().single()
        selected.value = entry
        // Nothing is emitted for the theme before a receiver is selected, hence the timeout. The
        // expected red matches RECEIVER's first LED color.
        val theme = withTimeout(5_000) { koin.get<ThemeContributor>(named("PHASE")).theme.first() }
        assertEquals(ThemePreference.PrimaryColor(Color.Red), theme)
        val tray = koin.get<TrayContribution>(named("PHASE"))
        // The tray may emit empty rows first. The test waits for the first non-empty list and
        // expects exactly one clickable item.
        val row = withTimeout(5_000) { tray.rows.first { it.isNotEmpty() } }.single() as MenuAction.Item
        // The click does not wait for the pairing to be written, so the registers are polled
        // below.
        row.onClick()
        val receivers = koin.get<PhaseReceivers>()
        val written = withTimeout(5_000) {
            var pairs: List<ByteArray?>
            // Opens a fresh session per round and reads the pairing register for indexes 0 and 1.
            // It repeats until neither read is null, bounded by the 5 s timeout.
            do pairs = receivers.session(receivers.products().single()) { o -> (0..1).map { o.readRegister(REQ_PAIRING, it) } } while (pairs.any { it == null })
            pairs
        }
        // Both sides then hold the single byte 1.
        assertEquals(listOf(1, 1), written.map { it!!.single().toInt() })
    }

    @Test
    fun `analytics see the left remote on radio with its battery and firmware`() = runBlocking {
        val koin = koin(engine(RECEIVER))
        selected.value = koin.get<ProductDeviceSource<*>>(named("PHASE")).also { it.start() }.currentEntries().single()
        // Waits for the first non-empty list of readings once the receiver is selected.
        val battery = withTimeout(5_000) { koin.get<RemoteHealthSource>(named("PHASE")).batteryReadings().first { it.isNotEmpty() } }
        // The reading pairs the remote's serial L1 with the receiver's SN0001, the radio link, 80
        // % and firmware 1.2, all from RECEIVER.
        assertEquals(RemoteBatteryReading("L1", "SN0001", ConnectionType.RADIO, 80, false, "1.2"), battery.single())
        val inventory = koin.get<AnalyticsInventoryContributor>(named("PHASE"))
        val firmware = withTimeout(5_000) { inventory.unitFirmware().first { it != null } }!!
        // The receiver is listed before its one remote.
        assertEquals(listOf("SN0001" to DeviceType.RECEIVER, "L1" to DeviceType.REMOTE), firmware.parts.map { it.serial to it.deviceType })
        assertEquals(listOf(DetectedRemote("L1", ConnectionType.RADIO)), inventory.polledRemotes())
    }

    @Test
    fun `the crash context of the selected receiver carries its remotes`() = runBlocking {
        val koin = koin(engine(RECEIVER))
        val entry = koin.get<ProductDeviceSource<*>>(named("PHASE")).also { it.start() }.currentEntries().single()
        selected.value = entry
        val receivers = koin.get<PhaseReceivers>()
        // The receivers must have produced a snapshot before the provider is asked, or the context
        // would have no remotes to report.
        withTimeout(5_000) { receivers.snapshots.first { it.isNotEmpty() } }
        val navigator = object : Navigator {
            override val routeKeyFlow = MutableStateFlow<DomainNavKey>(PhaseHomeRouteKey)
            override fun goTo(destination: DomainNavKey, clearHistory: Boolean, redirectReason: RedirectReason?) {}
            override fun goBack() {}
        }
        // Built directly with the fake selection and a navigator fixed on the Phase home.
        val provider = CrashContextProductProvider(selection, navigator, scope, listOf(koin.get<CrashContextContributor>(named("PHASE"))))
        // Contexts are keyed by family and serial, e.g. "Phase (SN0001)".
        val context = provider.snapshot().contexts.getValue("Phase (SN0001)")
        // "1.0" is the receiver's own firmware, not the remote's 1.2. The stress test below also
        // starts from 1.0.
        assertEquals(listOf(true, "1.0", "PHASE"), listOf(context["connected"], context["firmware"], context["product_type"]))
        assertTrue(context.getValue("remote_left").toString().startsWith("serial=L1 battery=80"))
    }

    @Test
    fun `completing the onboarding from the developer tools marks the receiver onboarded and opens its home`() = runBlocking {
        val entry = koin(engine(RECEIVER)).get<ProductDeviceSource<*>>(named("PHASE")).also { it.start() }.currentEntries().single()
        val marked = mutableListOf<Any?>()
        // The proxy records only markProductOnboarded's first argument. Every other call on the
        // repository does nothing.
        val users = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(UserRepository::class.java)) { _, method, args ->
            if (method.name == "markProductOnboarded") marked += args[0]
        } as UserRepository
        val navigator = object : Navigator {
            // The navigator starts on SN0001's onboarding route, and goTo simply replaces the
            // route, so the final value is the action's destination.
            override val routeKeyFlow = MutableStateFlow<DomainNavKey>(OnboardingScreenRouteKey("SN0001", PhaseFamily))
            override fun goTo(destination: DomainNavKey, clearHistory: Boolean, redirectReason: RedirectReason?) { routeKeyFlow.value = destination }
            override fun goBack() {}
        }
        // The action is invoked directly through its invoke operator.
        OnboardingCompleteAction(users, entry, navigator)()
        assertEquals(listOf<Any?>("SN0001"), marked)
        assertEquals(PhaseHomeRouteKey, navigator.routeKeyFlow.value)
    }

    @Test
    fun `onboarding, readiness, busy signal and rescan see the plugged receiver`() = runBlocking {
        // A second receiver: the onboarding waits for the selected one, not the first plugged.
        val koin = koin(engine("$RECEIVER;${RECEIVER.replace("SN0001", "SN0002")}"))
        val entries = koin.get<ProductDeviceSource<*>>(named("PHASE")).also { it.start() }.currentEntries()
        // Selecting the second receiver means connectedSerial must follow the selection rather
        // than the first entry.
        selected.value = entries.single { it.serialNumber == "SN0002" }
        assertEquals("SN0002", withTimeout(5_000) { koin.get<ProductOnboarding>(named("PHASE")).connectedSerial.first() })
        assertTrue(koin.get<DeviceReadinessProbe>(named("PHASE")).answers())
        val receivers = koin.get<PhaseReceivers>()
        val busy = koin.get<UsbBusySignal>(named("PHASE"))
        val receiver = receivers.products().first()
        // Only a writing session makes the USB busy: the polled reads would keep a flash from ever settling.
        assertEquals(listOf(true, false), listOf(true, false).map { writes -> receivers.session(receiver, writes) { busy.isUsbBusy() } })
        // The family's single periodic check reports itself not relevant for these receivers.
        assertEquals(false, koin.get<ProductPeriodicChecks>(named("PHASE")).checks.single().isRelevant.first())
    }

    @Test
    fun `the engine polls the remotes through the family's runner and records their readings with the poll's health`() = runBlocking {
        val koin = koin(engine(RECEIVER))
        // Unlike the other tests, this one publishes the plugged entries as available instead of
        // selecting one.
        selection.availableEntries.value = koin.get<ProductDeviceSource<*>>(named("PHASE")).also { it.start() }.currentEntries()
        val catalog = MonitoringCatalog(listOf(koin.get<MonitoringSourceProvider>(named("PHASE"))))
        val fields = listOf("left.battery", "left.rssi", "left.performance", "latencyMs", "failures").map { "phase.remotes.$it" }
        // Every requested id must be a field of the phase.remotes source before the engine starts.
        assertTrue(fields.all { id -> catalog.source("phase.remotes")!!.fields.any { it.id == id } })
        val engine = MonitoringEngine(
            scope, selection, listOf(koin.get<UsbBusySignal>(named("PHASE"))), catalog, listOf(koin.get<MonitoringSourceRunner>(named("PHASE"))),
        )
        engine.start(MonitoringStartRequest(fields.map { SeriesDefinition(it, it, it) }, 100, emptyMap(), null))
        val last = withTimeout(5_000) {
            var points: List<Double?>
            // Checks every 50 ms until each field has a last point. A null means some series has
            // not been written yet.
            do points = fields.map { engine.reader.last(it)?.y }.also { delay(50) } while (null in points)
            points
        }
        engine.stop()
        // Battery, RSSI and performance come from RECEIVER: 80, 60 and 90. Latency (index 3) is
        // not compared, and failures (index 4) must be 0.
        assertEquals(listOf(80.0, 60.0, 90.0), last.take(3))
        assertEquals(0.0, last[4])
    }

    @Test
    fun `a receiver in firmware-download mode needs recovery once the session job runs`() = runBlocking {
        // Only the product id differs from RECEIVER's. The reason asserted below shows that the
        // plugin treats this receiver as being in firmware-download mode.
        val koin = koin(engine("receiver:241:0x0102:SN0002"))
        koin.get<ProductDeviceSource<*>>(named("PHASE")).start()
        // The job is launched, not awaited, and ends when clear() cancels the scope.
        scope.launch { koin.get<ProductSessionJob>(named("PHASE")).run() }
        // The test waits for needsRecovery to turn true, which happens only once the session job
        // has run.
        assertTrue(withTimeout(5_000) { koin.get<RecoveryMonitor>(named("PHASE")).needsRecovery.first { it } })
        assertEquals("receiver SN0002 in firmware-download mode", koin.get<FirmwareStressTarget>(named("PHASE")).notReadyReason())
    }

    @Test
    fun `a stress cycle flashes the shipped firmware and the receiver comes back running it`() = runBlocking {
        val koin = koin(engine(RECEIVER))
        koin.get<ProductDeviceSource<*>>(named("PHASE")).start()
        val target = koin.get<FirmwareStressTarget>(named("PHASE"))
        // While the receiver runs 1.0 instead of the shipped 1.1, verification returns a message
        // instead of null.
        assertEquals("not on 1.1: SN0001 runs 1.0", target.verifyFlashed())
        val service = FirmwareStressTestService(listOf(koin.get<UsbBusySignal>(named("PHASE"))), MutableStateFlow(false))
        // Runs a single cycle. Afterwards the product list reports the shipped 1.1.
        assertTrue(service.runFirmwareStressTest(target, 1) {}.isSuccess)
        assertEquals("1.1", koin.get<PhaseReceivers>().products().single().firmwareVersion)
    }

    @Test
    fun `the onboarding install brings an older receiver onto the shipped firmware, pairs both sides, then finds it up to date`() = runBlocking {
        val koin = koin(engine(RECEIVER))
        koin.get<ProductDeviceSource<*>>(named("PHASE")).start()
        val service = OnboardingInstallServiceImpl(
            scope, selection, guard, listOf(koin.get<OnboardingFamilyInstaller>(named("PHASE"))), listOf(koin.get<DeviceReadinessProbe>(named("PHASE"))),
        )
        val installer = koin.get<OnboardingFamilyInstaller>(named("PHASE"))
        // Before any install the receiver is not confirmed up to date.
        assertEquals(false, installer.isConfirmedUpToDate("SN0001"))
        service.start("SN0001", PhaseFamily)
        // wasAlreadyUpToDate = false means a flash really happened. The longer 10 s timeout leaves
        // room for it.
        assertEquals(InstallProgress.Succeeded(wasAlreadyUpToDate = false), withTimeout(10_000) { service.progress.first { it !is InstallProgress.Running } })
        val receivers = koin.get<PhaseReceivers>()
        val receiver = receivers.products().single()
        assertEquals("1.1", receiver.firmwareVersion)
        // Both pairing registers hold 1 after the install, as after a renewed pairing.
        assertEquals(listOf(1, 1), receivers.session(receiver) { o -> (0..1).map { o.readRegister(REQ_PAIRING, it)!!.single().toInt() } })
        assertTrue(installer.isConfirmedUpToDate("SN0001"))
        // reset() comes between the two runs, so the second start reports its own result.
        service.reset()
        service.start("SN0001", PhaseFamily)
        // The second run finds the receiver already on the shipped firmware.
        assertEquals(InstallProgress.Succeeded(wasAlreadyUpToDate = true), withTimeout(5_000) { service.progress.first { it !is InstallProgress.Running } })
        // An install for a serial with no plugged receiver fails.
        assertTrue(installer.install("SN0404") {}.isFailure)
    }

    @Test
    fun `a confirmed update from the Updates section flashes the shipped firmware while quitting is refused`() = runBlocking {
        val koin = koin(engine(RECEIVER))
        koin.get<ProductDeviceSource<*>>(named("PHASE")).start()
        val update = koin.get<PhaseFirmwareUpdate>()
        val effects = Channel<PhaseUpdateEffect>(Channel.UNLIMITED)
        // UNDISPATCHED starts collecting before confirm() runs, and the unlimited channel means
        // the collector's sends never suspend.
        scope.launch(start = CoroutineStart.UNDISPATCHED) { update.effects.collect { effects.send(it) } }
        // confirm() first emits a dialog, and its default button starts the update. The update
        // ends with an Ended effect whose null error means success.
        update.confirm("SN0001", shippedFirmware(), isReinstall = false)
        ((effects.receive() as PhaseUpdateEffect.Dialog).stateItem as DialogBoxStateItem.Default).onClick()
        // The guard holds FirmwareUpdate while flashing, so quitting is refused, and it is
        // released once the update has ended.
        withTimeout(5_000) { guard.current.first { it == CriticalOperation.FirmwareUpdate } }
        assertTrue(guard.refusesQuit())
        assertNull((withTimeout(10_000) { effects.receive() } as PhaseUpdateEffect.Ended).error)
        assertEquals("1.1", koin.get<PhaseReceivers>().products().single().firmwareVersion)
        assertEquals(false, guard.refusesQuit())
    }

    @Test
    fun `the tutorial clip is shipped and its English subtitles stand in for other languages`() = runBlocking {
        // No devices are simulated, since tutorials need no receiver.
        val tutorials = koin(engine("")).get<ProductTutorials>(named("PHASE"))
        val clip = java.net.URI(tutorials.videoUrl(3, DjSoftware.REKORDBOX)).toURL().readBytes()
        // Bytes 4 to 8 of an ISO base media (MP4) file spell the "ftyp" box type, so the clip is a
        // real video.
        assertEquals("ftyp", clip.copyOfRange(4, 8).decodeToString())
        // The source loads subtitles through a per-language lookup. "de" still yields two cues
        // although the lookup below has no German file, so English is used instead.
        val cues = SubtitleSource { tutorials.subtitleFile(1, DjSoftware.SERATO, it) }.load("de")
        assertEquals(2, cues.size)
        assertNull(tutorials.subtitleFile(1, DjSoftware.SERATO, "de"))
    }
}
