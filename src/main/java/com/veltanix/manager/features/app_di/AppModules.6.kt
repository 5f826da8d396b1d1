/*
 * Declares a Koin module that wires the app's analytics, crash, device-selection, notification,
 * account and monitoring services into singletons created lazily. A definition's lambda runs only
 * on the first lookup of its type, and later lookups get the same object. Each get() inside a
 * lambda finds another definition by the type the constructor parameter expects, so the order of
 * definitions in the block does not matter. Every definition that calls androidContext() needs the
 * Android context passed to Koin at startup.
 */
package com.veltanix.manager.features.app_di

import com.veltanix.manager.BuildConfig
import com.veltanix.manager.features.analytics.AnalyticsDeviceInventoryProvider
import com.veltanix.manager.features.analytics.AnalyticsManager
import com.veltanix.manager.features.analytics.DeviceActionMonitor
import com.veltanix.manager.features.analytics.DeviceActionMonitoringInstaller
import com.veltanix.manager.features.analytics.DeviceFirmwareReporter
import com.veltanix.manager.features.analytics.EventService
import com.veltanix.manager.features.analytics.OsTrustReporter
import com.veltanix.manager.features.analytics.PhaseAnalyticsTracker
import com.veltanix.manager.features.analytics.RemoteHealthReporter
import com.veltanix.manager.features.app_crash_handler.CrashContextProductProvider
import com.veltanix.manager.features.app_crash_handler.CrashHandler
import com.veltanix.manager.features.app_dev.DevService
import com.veltanix.manager.features.app_lifecycle.AppLifecycleService
import com.veltanix.manager.features.app_localization.AppLocaleService
import com.veltanix.manager.features.app_notice.AppNoticeService
import com.veltanix.manager.features.app_theme.AppThemeService
import com.veltanix.manager.features.app_update.AppUpdateService
import com.veltanix.manager.features.app_wifi.WifiAnalyzer
import com.veltanix.manager.features.device_conflict.DeviceConflictService
import com.veltanix.manager.features.legacy_app.LegacyAppService
import com.veltanix.manager.features.os_notifications.NotificationManager
import com.veltanix.manager.features.phase_device_name.ConnectedDeviceNameService
import com.veltanix.manager.features.phase_device_name.PhaseDeviceNameService
import com.veltanix.manager.features.phase_monitoring.catalog.MonitoringCatalog
import com.veltanix.manager.features.phase_monitoring.prefs.MonitoringPrefsService
import com.veltanix.manager.features.phase_onboarding.OnboardingInstallService
import com.veltanix.manager.features.phase_selection.PhaseSelectionService
import com.veltanix.manager.features.phase_selection.PhaseSelectionServiceImpl
import com.veltanix.manager.features.phase_snapshot.DeviceSnapshotService
import com.veltanix.manager.features.server_link.LinkService
import com.veltanix.manager.features.server_product_registered.ProductFirmwareRecorder
import com.veltanix.manager.features.server_product_registered.RegisteredProductService
import com.veltanix.manager.features.user.UserService
import com.veltanix.manager.features.user_confirm_email.ConfirmEmailService
import com.veltanix.manager.features.user_identity.UserIdentityService
import com.veltanix.manager.features.user_my_account.MyAccountProductsService
import com.veltanix.manager.features.user_my_account.MyAccountService
import com.veltanix.manager.features.user_sign_up.SignUpService
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

// Registers the app's services as singletons in the root scope.
private val serviceModule = module {
    // Has no dependencies, so it can be built whenever another definition first asks for it.
    single<EventService> { EventService() }
    single<PhaseAnalyticsTracker> { PhaseAnalyticsTracker(events = get(), lifecycle = get()) }
    single<AnalyticsManager> {
        AnalyticsManager(
            phaseSelection = get(),
            registeredProduct = get(),
            connectedDeviceName = get(),
            phaseAnalytics = get(),
            events = get(),
        )
    }
    // getAll() collects every definition compatible with the requested element type into a list,
    // and gives an empty list if there is none, so the monitor must cope with having no launcher
    // hint installs.
    single<DeviceActionMonitor> {
        DeviceActionMonitor(
            phaseSelection = get(),
            launcherHintInstalls = getAll(),
        )
    }
    single<DeviceActionMonitoringInstaller> {
        // The explicit type argument makes Koin look up the AppLifecycleService definition further
        // down, rather than the type it would infer from the parameter.
        DeviceActionMonitoringInstaller(
            lifecycle = get<AppLifecycleService>(),
            deviceActionMonitor = get(),
        )
    }
    // Since the interface definition below returns this object, any state held by the
    // implementation is the same state seen through PhaseSelectionService.
    single { PhaseSelectionServiceImpl() }
    // Exposes the implementation instance under its interface type.
    single<PhaseSelectionService> { get<PhaseSelectionServiceImpl>() }
    single { DeviceSnapshotService(phaseSelection = get()) }
    single {
        DeviceConflictService(phaseSelection = get(), dialogs = get(), dialogPresenter = get())
    }
    single { AnalyticsDeviceInventoryProvider(connectedDeviceName = get(), wifiAnalyzer = get()) }
    single<DeviceFirmwareReporter> {
        DeviceFirmwareReporter(
            phaseSelection = get(),
            inventoryProvider = get(),
            events = get(),
        )
    }
    // Answers lookups of ProductFirmwareRecorder with the same object bound to
    // DeviceFirmwareReporter above.
    single<ProductFirmwareRecorder> { get<DeviceFirmwareReporter>() }
    single<RemoteHealthReporter> {
        RemoteHealthReporter(
            inventoryProvider = get(),
            events = get(),
            auth = get(),
            lifecycle = get(),
            notificationManager = get(),
        )
    }
    single<OsTrustReporter> {
        OsTrustReporter(
            inventoryProvider = get(),
            events = get(),
        )
    }
    // The version string is read from BuildConfig, so it is fixed when the app is built.
    single<CrashContextProductProvider> {
        CrashContextProductProvider(
            appContext = androidContext(),
            appVersion = BuildConfig.VERSION_NAME,
        )
    }
    // Like the provider above, this resolves androidContext() only on first use, so a missing
    // startup context shows up here and not when the module loads.
    single<CrashHandler> {
        CrashHandler(
            appContext = androidContext(),
            productProvider = get(),
        )
    }
    single<PhaseDeviceNameService> {
        PhaseDeviceNameService(
            accountBackend = get(),
            repo = get(),
            scope = get(),
            inventoryProvider = get(),
            localSnapshotDao = get(),
        )
    }
    // getOrNull() gives null when no BLE client definition is registered, so the service has to
    // work without one.
    single<ConnectedDeviceNameService> { ConnectedDeviceNameService(bleClient = getOrNull()) }
    // qapClient may be null in the same way, while provider and inventoryProvider must be
    // registered or the lookup fails.
    single {
        WifiAnalyzer(
            provider = get(),
            inventoryProvider = get(),
            qapClient = getOrNull(),
        )
    }
    single {
        NotificationManager(
            context = androidContext(),
            dialogs = get(),
            connectedDeviceName = get(),
            wifiAnalyzer = get(),
            scope = get(),
            registeredProductApi = get(),
            phaseSelectionService = get(),
            appPrefs = get(),
        )
    }
    // Takes no dependencies. This one instance is the lifecycle passed to the monitoring installer
    // above.
    single { AppLifecycleService() }
    single { AppNoticeService(context = androidContext(), prefs = get()) }
    single { ConfirmEmailService(accounts = get()) }
    single { SignUpService(accounts = get()) }
    single { UserService(accounts = get()) }
    single { LinkService() }
    single { MyAccountService() }
    single { MyAccountProductsService() }
    single { AppLocaleService(context = androidContext(), prefs = get()) }
    single { DevService() }
    single { AppThemeService() }
    single { AppUpdateService() }
    single { UserIdentityService(accounts = get(), phaseDevices = get()) }
    single { LegacyAppService() }
    single { RegisteredProductService() }
    single { OnboardingInstallService(registeredProductApi = get()) }
    // The factory's result is registered under its return type, and the factory runs once, on the
    // first lookup.
    single { MonitoringCatalog.phaseConfigured(json = get()) }
    // All nine dependencies must resolve the first time this service is requested, or creating it
    // fails.
    single { MonitoringPrefsService(catalog = get(), holder = get(), userInvariant = get(), cseKeys = get(), deviceInvariant = get(), system = get(), accounts = get(), analytics = get(), eventSink = get()) }
}
