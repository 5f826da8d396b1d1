/*
 * The program's start. A child process started with a worker argument runs that worker only. The
 * app process sets up crash reporting and logging, hands its link or files to an instance that
 * already runs (and exits) or becomes the running instance, starts Koin with the installed product
 * plugins and its coordinators, then shows the main window with its menus and the tray. Closing
 * reports the close and sends what analytics still holds.
 */
package com.veltanix.manager

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.window.FrameWindowScope
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.WindowPlacement
import androidx.compose.ui.window.WindowState
import androidx.compose.ui.window.application
import androidx.compose.ui.window.rememberWindowState
import com.veltanix.manager.features.analytics.AnalyticsDeviceInventoryProvider
import com.veltanix.manager.features.analytics.AnalyticsManager
import com.veltanix.manager.features.analytics.DeviceFirmwareReporter
import com.veltanix.manager.features.analytics.OsTrustReporter
import com.veltanix.manager.features.analytics.RemoteHealthReporter
import com.veltanix.manager.features.app.redux.AppViewModel
import com.veltanix.manager.features.app.ui.App
import com.veltanix.manager.features.app.ui.AppSideEffectDialogBoxAndSnackbar
import com.veltanix.manager.features.app_crash_handler.CrashHandler
import com.veltanix.manager.features.app_crash_handler.SentryBootstrap
import com.veltanix.manager.features.app_database.DatabaseResets
import com.veltanix.manager.features.app_database.reportDatabaseReset
import com.veltanix.manager.features.app_dev.SimulatedScreen
import com.veltanix.manager.features.app_dev.ui.DevWindow
import com.veltanix.manager.features.app_di.initKoin
import com.veltanix.manager.features.app_exit.AppCloseReporter
import com.veltanix.manager.features.app_exit.AppCloseTrigger
import com.veltanix.manager.features.app_exit.CriticalOperationGuard
import com.veltanix.manager.features.app_exit.flushBeforeExit
import com.veltanix.manager.features.app_exit.restartApp
import com.veltanix.manager.features.app_exit.reportCloseOnShutdown
import com.veltanix.manager.features.app_navigation.routing.AutoRoutingCoordinator
import com.veltanix.manager.features.app_navigation.routing.BootCoordinator
import com.veltanix.manager.features.app_theme.ui.AppTheme
import com.veltanix.manager.features.app_update.AppUpdateDescription
import com.veltanix.manager.features.app_update.loadAppUpdateDescription
import com.veltanix.manager.features.app_update.redux.AppUpdateAction
import com.veltanix.manager.features.app_update.redux.AppUpdateViewModel
import com.veltanix.manager.features.app_wifi.WifiAnalyzer
import com.veltanix.manager.features.os_context_menu.rememberTrayManager
import com.veltanix.manager.features.os_notifications.NotificationManager
import com.veltanix.manager.features.server_http_client.installNetworkDefaults
import com.veltanix.manager.features.server_product_registered.ProductFirmwareRecorder
import com.veltanix.manager.features.usb_worker.IsolatedUsbWorkerMain
import com.veltanix.manager.features.usb_worker.usbWorkerArgs
import com.veltanix.manager.platform.macos.api.MacosNativeLog
import com.veltanix.manager.platform.windows.utils.applyWindowsAppUserModelId
import com.veltanix.manager.product.InstalledProducts
import com.veltanix.manager.product.phase.productPlugins
import com.veltanix.manager.product.workerFor
import com.veltanix.manager.ui_components.WindowLifecycleListener
import com.veltanix.manager.ui_components.WindowsTitleBar
import com.veltanix.manager.ui_components.dialogBox.DialogBoxBuilder
import com.veltanix.manager.ui_components.dialogBox.DialogBoxSideEffectHost
import com.veltanix.manager.ui_components.jvm_dialogs_box.AboutDialog
import com.veltanix.manager.ui_components.jvm_dialogs_box.ChangelogDialog
import com.veltanix.manager.ui_components.jvm_dialogs_box.SoftwareLicenceDialog
import com.veltanix.manager.ui_components.menu.AdditionalMacAppMenuBar
import com.veltanix.manager.ui_components.menu.MenuGroup
import com.veltanix.manager.ui_components.menu.TrayContribution
import com.veltanix.manager.ui_components.menu.rememberDockMenuGroups
import com.veltanix.manager.ui_components.menu.rememberToolMenuGroups
import com.veltanix.manager.ui_components.menu.rememberTrayMenuGroups
import com.veltanix.manager.ui_components.menu.webLinkActions
import com.veltanix.manager.ui_components.updates.quitBlockedDialog
import com.veltanix.manager.utils.DesktopPlatform
import com.veltanix.manager.utils.ExternalFileHandler
import com.veltanix.manager.utils.ExternalUriHandler
import com.veltanix.manager.utils.FileLocations
import com.veltanix.manager.utils.SingleInstanceManager
import com.veltanix.manager.utils.installJulBridge
import com.veltanix.manager.utils.installMacDesktopHandlers
import com.veltanix.manager.utils.launchRequest
import com.veltanix.phase_manager.resources.Res
import com.veltanix.phase_manager.resources.app_name
import kotlin.system.exitProcess
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import org.jetbrains.compose.resources.stringResource
import org.koin.compose.koinInject
import org.koin.core.context.GlobalContext
import org.koin.core.qualifier.named

/**
 * Setup runs in a fixed order. Worker dispatch comes first, then crash reporting and logging, the
 * single-instance check, Koin, the crash handler and shutdown hook, the background starts and last
 * the UI. Everything after initKoin resolves objects from Koin, so none of it may move above that
 * call.
 */
fun main(args: Array<String>) {
    // Child processes: the isolated USB worker, then the workers the product plugins declare.
    usbWorkerArgs(args)?.let { return IsolatedUsbWorkerMain.main(it) }
    // workerFor gives back a function only when the arguments name a plugin worker. main runs it
    // and returns, so a worker child never reaches crash reporting, the single-instance check or
    // Koin.
    productPlugins.workerFor(args)?.let { return it() }

    // Set up before everything else in the app process, so failures in the steps below can reach
    // crash reporting.
    SentryBootstrap.init("app")
    installJulBridge()
    if (DesktopPlatform.current.isMacOS()) MacosNativeLog.install()
    if (DesktopPlatform.current.isWindows()) applyWindowsAppUserModelId()
    FileLocations.consumePendingDataReset()

    // A second start hands its link or files to the running instance and ends here.
    val launch = launchRequest(args.toList())
    // A handed-off start exits with status 0 before Koin starts and before the shutdown hook below
    // is registered, so it reports no close and flushes no analytics of its own.
    if (!SingleInstanceManager.acquire(launch.uri, launch.files)) exitProcess(0)

    installNetworkDefaults()
    initKoin(InstalledProducts(productPlugins))
    // GlobalContext.get() returns the Koin started by initKoin on the line above, and every
    // koin.get below depends on that order.
    val koin = GlobalContext.get()
    val crashHandler = koin.get<CrashHandler>()
    // captureFatal runs first, since it is the argument, and its result goes to showCrashDialog.
    // The handler covers any thread that has no handler of its own, and only from here on: a throw
    // in the steps above does not pass through it.
    Thread.setDefaultUncaughtExceptionHandler { _, e -> crashHandler.showCrashDialog(e, crashHandler.captureFatal(e)) }

    val scope = koin.get<CoroutineScope>()
    val analyticsManager = koin.get<AnalyticsManager>()
    val guard = koin.get<CriticalOperationGuard>()
    // Every exit (quit, crash, a system shutdown) reports the close as announced, then flushes.
    Runtime.getRuntime().addShutdownHook(Thread {
        reportCloseOnShutdown(analyticsManager)
        flushBeforeExit(analyticsManager)
    })
    // A plain MutableStateFlow rather than Compose state, because the macOS About handler sets it
    // outside composition, the title bar also sets it, and the window reads it through
    // collectAsState.
    val showAbout = MutableStateFlow(false)
    // The macOS quit request asks the same guard as the window close and the tray's quit, so all
    // three are held back under the same conditions.
    if (DesktopPlatform.current.isMacOS()) installMacDesktopHandlers(onAbout = { showAbout.value = true }, refusesQuit = guard::refusesQuit)
    // When take() yields null there is nothing to report; otherwise the report is sent on the
    // scope taken from Koin.
    DatabaseResets.take()?.let { reportDatabaseReset(it, analyticsManager, scope) }

    // These services start after the crash handler and shutdown hook are in place and before any
    // window is composed.
    koin.get<AnalyticsDeviceInventoryProvider>().start()
    koin.get<DeviceFirmwareReporter>().start()
    koin.get<RemoteHealthReporter>().start()
    koin.get<OsTrustReporter>().start()
    koin.get<ProductFirmwareRecorder>().start()
    koin.get<BootCoordinator>().start()
    koin.get<AutoRoutingCoordinator>().start()
    // Resolving the view model starts its enhancers.
    val appViewModel = koin.get<AppViewModel>()
    // The tray rows each installed family contributes, in family order.
    val familyTrayRows = combine(
        koin.get<InstalledProducts>().families
            .mapNotNull { koin.getOrNull<TrayContribution>(named(it.name))?.rows },
    ) { rows -> rows.toList().flatten() }

    // The close is reported and analytics flushed below, before the process ends.
    application(exitProcessOnExit = false) {
        val windowState = rememberWindowState()
        // appState itself holds flows, so theme and locale are collected one level down. A new
        // appState makes the two lines below collect from its new flows.
        val appState by appViewModel.state.collectAsState()
        val themeState by appState.appThemeState.collectAsState()
        val localeState by appState.appLocaleState.collectAsState()
        // Null means no changelog dialog. A tool-menu item sets the version and closing the dialog
        // clears it.
        var changelogVersion by remember { mutableStateOf<String?>(null) }
        var showLicence by remember { mutableStateOf(false) }
        var showDevTools by remember { mutableStateOf(false) }
        val aboutShown by showAbout.collectAsState()
        val appUpdateViewModel = koinInject<AppUpdateViewModel>()
        // One lambda is shared by the tray, dock and tool menus, so every menu asks the same
        // AppUpdateViewModel.
        val checkForUpdates = { appUpdateViewModel.dispatch(AppUpdateAction.CheckForUpdates) }
        // Used by the window's close button, the tray and the title bar. When the guard refuses,
        // nothing happens and the window stays open; otherwise exitApplication ends the
        // application block and main continues after it.
        val quit = { if (!guard.refusesQuit()) exitApplication() }

        val tray = rememberTrayManager(onClick = { windowState.isMinimized = false })
        // The value stays emptyList() until every family's rows flow has emitted, since combine
        // waits for one value from each. Families without a TrayContribution were already dropped
        // by getOrNull.
        val familyRows by familyTrayRows.collectAsState(emptyList())
        val trayGroups = rememberTrayMenuGroups(familyRows, checkForUpdates, quit)
        val dockGroups = rememberDockMenuGroups(checkForUpdates, { guard.restartApp() }, webLinkActions)
        val appName = stringResource(Res.string.app_name)
        // Keyed on tray only, so the tray is set up once per instance and cleaned up when it
        // leaves composition. appName is read at that set-up.
        DisposableEffect(tray) {
            tray.initTray(appName)
            onDispose { tray.cleanup() }
        }
        // A change in either group list restarts this effect, which then sets both menus again.
        LaunchedEffect(trayGroups, dockGroups) {
            tray.setMenu(trayGroups)
            tray.setDockMenu(dockGroups)
        }

        Window(
            onCloseRequest = quit,
            state = windowState,
            title = appName,
            // The Windows title bar is drawn by the program; macOS keeps its own frame and menu bar.
            undecorated = !DesktopPlatform.current.isMacOS(),
        ) {
            // Unit as the key starts the collection once for this window, and it runs until the
            // window leaves composition.
            LaunchedEffect(Unit) {
                // Links and files handed over by later starts, and this start's own.
                SingleInstanceManager.restoreRequests.collect { request ->
                    request.uri?.let(ExternalUriHandler::onNewUri)
                    // An empty file list is skipped, so a request with only a link reaches only
                    // the URI handler.
                    if (request.files.isNotEmpty()) ExternalFileHandler.onNewFiles(request.files)
                    // Every request restores and raises the window, even one that carries neither
                    // a link nor files.
                    window.isMinimized = false
                    window.toFront()
                }
            }
            WindowLifecycleListener(window)
            // While Developer tools simulate a screen, the window takes its size; clearing the
            // choice gives the window back the size it had.
            val simulatedSize = SimulatedScreen.usableSize
            val density = LocalDensity.current
            var sizeBeforeSimulation by remember { mutableStateOf<DpSize?>(null) }
            // Keyed on simulatedSize, so the block runs once for each change of choice.
            LaunchedEffect(simulatedSize) {
                if (simulatedSize != null) {
                    // Only the first simulated size saves the window's size, so moving from one
                    // simulated screen to another still gives back the original. Example: a
                    // 1200x800 dp window, then two simulations, then clearing returns it to
                    // 1200x800.
                    if (sizeBeforeSimulation == null) sizeBeforeSimulation = windowState.size
                    // A maximized or fullscreen window is made floating so the size below can
                    // apply.
                    windowState.placement = WindowPlacement.Floating
                    // The simulated size is in pixels and is converted at the current density.
                    // Example: 2560x1600 px at density 2 gives 1280x800 dp.
                    windowState.size = with(density) { DpSize(simulatedSize.widthPx.toDp(), simulatedSize.heightPx.toDp()) }
                } else {
                    // Only the size is given back; the placement stays Floating.
                    sizeBeforeSimulation?.let { windowState.size = it }
                    sizeBeforeSimulation = null
                }
            }
            val menuGroups = rememberToolMenuGroups(
                onChangelogClick = { changelogVersion = it },
                onShowSoftwareLicenceClick = { showLicence = true },
                onCheckForUpdatesClick = checkForUpdates,
                webLinkActions = webLinkActions,
                onDevToolsClick = { showDevTools = true },
            )
            // On macOS the tool menus go to the system menu bar; elsewhere TitleBar below draws
            // them.
            if (DesktopPlatform.current.isMacOS()) AdditionalMacAppMenuBar(menuGroups)
            // A locale change discards and rebuilds everything inside, so every string resource is
            // read again in the new locale. State remembered inside this block is lost, while the
            // dialog flags remembered above sit outside it and survive.
            key(localeState.locale) {
                AppTheme(themeState) {
                    Column {
                        if (!DesktopPlatform.current.isMacOS()) TitleBar(windowState, menuGroups, { showAbout.value = true }, quit)
                        App()
                    }
                    AppSideEffectDialogBoxAndSnackbar(appViewModel.effects)
                    DialogBoxSideEffectHost(appUpdateViewModel.effects)
                    // A non-null value shows the quit-blocked dialog, and both its action and its
                    // dismissal call dismissBlockedQuit.
                    val blocked by guard.blockedQuit.collectAsState()
                    blocked?.let { operation ->
                        DialogBoxBuilder(quitBlockedDialog(operation, guard::dismissBlockedQuit), guard::dismissBlockedQuit)
                    }
                    if (aboutShown) AboutDialog(themeState) { showAbout.value = false }
                    if (showLicence) SoftwareLicenceDialog(themeState) { showLicence = false }
                    changelogVersion?.let { version ->
                        val json = koinInject<Json>()
                        // Keyed on version. description stays null until the load finishes, and
                        // ChangelogDialog is shown with that null meanwhile. The locale is not a
                        // key, but a locale change rebuilds this whole block through key() and so
                        // loads again.
                        val description by produceState<AppUpdateDescription?>(null, version) {
                            value = loadAppUpdateDescription(localeState.locale, version, json)
                        }
                        ChangelogDialog(description, version, themeState) { changelogVersion = null }
                    }
                }
            }
        }
        // Composed in the application scope beside the main window, so it opens as a separate
        // window and is not rebuilt by the locale key.
        if (showDevTools) DevWindow(themeState) { showDevTools = false }
    }

    // Reached only after exitApplication ends the application block.
    AppCloseReporter.default.announce(AppCloseTrigger.QUIT)
    // With exitProcessOnExit false, the end of application does not end the process. This call
    // does, and it starts the shutdown hook that reports the close and flushes analytics.
    exitProcess(0)
}

/**
 * Used only off macOS, where the window has no system frame.
 */
@Composable
private fun FrameWindowScope.TitleBar(
    state: WindowState,
    menuGroups: List<MenuGroup>,
    onAboutClick: () -> Unit,
    onClose: () -> Unit,
) {
    // The toggle goes from Floating to Maximized, and from any other placement, including
    // Fullscreen, back to Floating. The notification manager and Wi-Fi analyzer are resolved from
    // Koin here rather than passed in.
    WindowsTitleBar(
        isWindowFloating = state.placement == WindowPlacement.Floating,
        onAboutClick = onAboutClick,
        menuGroups = menuGroups,
        onCloseWindow = onClose,
        onMinimiseWindow = { state.isMinimized = true },
        onToggleFullscreen = {
            state.placement = if (state.placement == WindowPlacement.Floating) WindowPlacement.Maximized else WindowPlacement.Floating
        },
        notificationManager = koinInject<NotificationManager>(),
        wifiAnalyzer = koinInject<WifiAnalyzer>(),
    )
}
