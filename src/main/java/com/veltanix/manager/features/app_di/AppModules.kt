/*
 * Builds the Koin module list and starts Koin for the app. appModules puts the product registry
 * first, then the shared modules, then the modules each installed product plugin contributes.
 * coreModule holds the process-wide singletons. Several of them build a registry by looking up an
 * optional per-family capability under a qualifier named after each family. initKoin starts Koin
 * once and then eagerly creates the monitoring installer.
 */
package com.veltanix.manager.features.app_di

import androidx.navigation3.runtime.NavBackStack
import com.veltanix.manager.features.analytics.AnalyticsDeviceActionMonitor
import com.veltanix.manager.features.analytics.AnalyticsDeviceInventoryProvider
import com.veltanix.manager.features.analytics.AnalyticsInventoryContributor
import com.veltanix.manager.features.analytics.AnalyticsManager
import com.veltanix.manager.features.analytics.AnalyticsManagerImpl
import com.veltanix.manager.features.analytics.DeviceActionMonitor
import com.veltanix.manager.features.analytics.DeviceActionMonitoringInstaller
import com.veltanix.manager.features.analytics.DeviceFirmwareReporter
import com.veltanix.manager.features.analytics.EventRepository
import com.veltanix.manager.features.analytics.EventRepositoryImpl
import com.veltanix.manager.features.analytics.EventService
import com.veltanix.manager.features.analytics.EventServiceImpl
import com.veltanix.manager.features.analytics.OsTrustReporter
import com.veltanix.manager.features.analytics.PhaseAnalyticsTracker
import com.veltanix.manager.features.analytics.RemoteHealthReporter
import com.veltanix.manager.features.analytics.RemoteHealthSource
import com.veltanix.manager.features.analytics.settledSelectedUnitFirmware
import com.veltanix.manager.features.app.redux.AppViewModel
import com.veltanix.manager.features.app_checks.PeriodicCheckRunner
import com.veltanix.manager.features.app_checks.PeriodicChecks
import com.veltanix.manager.features.app_checks.ProductPeriodicChecks
import com.veltanix.manager.features.app_crash_handler.CrashContextContributor
import com.veltanix.manager.features.app_crash_handler.CrashContextProductProvider
import com.veltanix.manager.features.app_crash_handler.CrashHandler
import com.veltanix.manager.features.app_crash_handler.CrashHandlerImpl
import com.veltanix.manager.features.app_database.PhaseManagerDatabase
import com.veltanix.manager.features.app_database.dao.AppPrefDao
import com.veltanix.manager.features.app_database.dao.EventDao
import com.veltanix.manager.features.app_database.dao.LogoDao
import com.veltanix.manager.features.app_database.dao.TemplateDao
import com.veltanix.manager.features.app_database.dao.UserDao
import com.veltanix.manager.features.app_database.dao.UserPrefDao
import com.veltanix.manager.features.app_dev.AppUpdatePersistenceRepository
import com.veltanix.manager.features.app_dev.AppUpdatePersistenceRepositoryImpl
import com.veltanix.manager.features.app_dev.DevService
import com.veltanix.manager.features.app_dev.DevServiceImpl
import com.veltanix.manager.features.app_exit.CriticalOperationGuard
import com.veltanix.manager.features.app_lifecycle.AppLifecycleService
import com.veltanix.manager.features.app_lifecycle.AppLifecycleServiceImpl
import com.veltanix.manager.features.app_localization.AppLocaleService
import com.veltanix.manager.features.app_navigation.ConnectionProductScreenRouteKey
import com.veltanix.manager.features.app_navigation.Navigator
import com.veltanix.manager.features.app_navigation.NavigatorImpl
import com.veltanix.manager.features.app_navigation.ProductNavigation
import com.veltanix.manager.features.app_navigation.ProductNavigations
import com.veltanix.manager.features.app_navigation.SnackbarRouteMessage
import com.veltanix.manager.features.app_navigation.TopRouteKey
import com.veltanix.manager.features.app_navigation.routing.AutoRoutingCoordinator
import com.veltanix.manager.features.app_navigation.routing.BootCoordinator
import com.veltanix.manager.features.app_navigation.routing.BootCoordinatorImpl
import com.veltanix.manager.features.app_navigation.routing.ExternalIntentResolver
import com.veltanix.manager.features.app_navigation.routing.ExternalIntentResolverImpl
import com.veltanix.manager.features.app_navigation.routing.ProductFileMatcher
import com.veltanix.manager.features.app_notice.AppNoticeService
import com.veltanix.manager.features.app_notice.AppNoticeServiceImpl
import com.veltanix.manager.features.app_theme.AppThemeService
import com.veltanix.manager.features.app_theme.ThemeContributor
import com.veltanix.manager.features.app_theme.ThemeContributors
import com.veltanix.manager.features.app_update.AppInfoRepository
import com.veltanix.manager.features.app_update.AppInfoRepositoryImpl
import com.veltanix.manager.features.app_update.AppUpdateConfig
import com.veltanix.manager.features.app_update.AppUpdateService
import com.veltanix.manager.features.app_update.AppUpdateServiceImpl
import com.veltanix.manager.features.app_update.appUpdatePeriodicCheck
import com.veltanix.manager.features.app_update.redux.AppUpdateViewModel
import com.veltanix.manager.features.app_wifi.WifiAnalyzer
import com.veltanix.manager.features.app_wifi.WifiAnalyzerImpl
import com.veltanix.manager.features.device_conflict.ConflictCulpritIdentifier
import com.veltanix.manager.features.device_conflict.DeviceConflictService
import com.veltanix.manager.features.device_conflict.DeviceConflictServiceImpl
import com.veltanix.manager.features.device_recovery.DeviceRecoveryService
import com.veltanix.manager.features.device_recovery.DeviceRecoveryServiceImpl
import com.veltanix.manager.features.device_recovery.RecoveryMonitor
import com.veltanix.manager.features.legacy_app.LegacyAppService
import com.veltanix.manager.features.legacy_app.LegacyAppServiceImpl
import com.veltanix.manager.features.os_notifications.NotificationManager
import com.veltanix.manager.features.os_notifications.NotificationManagerImpl
import com.veltanix.manager.features.os_power.KeepAwake
import com.veltanix.manager.features.os_power.OsTerminationBlock
import com.veltanix.manager.features.phase_connection_product.redux.ConnectionProductViewModel
import com.veltanix.manager.features.phase_device_name.ConnectedDeviceNameService
import com.veltanix.manager.features.phase_device_name.ConnectedDeviceNameServiceImpl
import com.veltanix.manager.features.phase_device_name.DeviceNameAccess
import com.veltanix.manager.features.phase_device_name.PhaseDeviceNameService
import com.veltanix.manager.features.phase_device_name.PhaseDeviceNameServiceImpl
import com.veltanix.manager.features.phase_device_readiness.DeviceReadinessProbe
import com.veltanix.manager.features.phase_monitoring.catalog.MonitoringCatalog
import com.veltanix.manager.features.phase_monitoring.catalog.MonitoringSourceProvider
import com.veltanix.manager.features.phase_monitoring.prefs.MonitoringPrefsService
import com.veltanix.manager.features.phase_monitoring.redux.MonitoringViewModel
import com.veltanix.manager.features.phase_onboarding.OnboardingEligibilityService
import com.veltanix.manager.features.phase_onboarding.OnboardingEligibilityServiceImpl
import com.veltanix.manager.features.phase_onboarding.OnboardingFamilyInstaller
import com.veltanix.manager.features.phase_onboarding.OnboardingInstallService
import com.veltanix.manager.features.phase_onboarding.OnboardingInstallServiceImpl
import com.veltanix.manager.features.phase_onboarding.ProductOnboarding
import com.veltanix.manager.features.phase_onboarding.ProductOnboardings
import com.veltanix.manager.features.phase_onboarding.ProductTutorials
import com.veltanix.manager.features.phase_onboarding.ProductTutorialsCatalog
import com.veltanix.manager.features.phase_onboarding.StoredOnboardedFamilies
import com.veltanix.manager.features.phase_onboarding.redux.OnboardingViewModel
import com.veltanix.manager.features.phase_selection.DeviceSources
import com.veltanix.manager.features.phase_selection.PhaseSelectionService
import com.veltanix.manager.features.phase_selection.PhaseSelectionServiceImpl
import com.veltanix.manager.features.phase_selection.PhaseUsbRuntime
import com.veltanix.manager.features.phase_selection.UsbRuntime
import com.veltanix.manager.features.phase_snapshot.DeviceSnapshotService
import com.veltanix.manager.features.phase_snapshot.DeviceSnapshotServiceImpl
import com.veltanix.manager.features.phase_snapshot.ProductSnapshotSource
import com.veltanix.manager.features.product_store.ProductStoreDao
import com.veltanix.manager.features.product_store.ProductStores
import com.veltanix.manager.features.server_http_client.OsTrustUsage
import com.veltanix.manager.features.server_link.LinkService
import com.veltanix.manager.features.server_link.LinkServiceCache
import com.veltanix.manager.features.server_link.LinkServiceImpl
import com.veltanix.manager.features.server_product_registered.ProductFirmwareRecorder
import com.veltanix.manager.features.server_product_registered.RegisteredProductService
import com.veltanix.manager.features.server_product_registered.RegisteredProductServiceCache
import com.veltanix.manager.features.server_product_registered.RegisteredProductServiceImpl
import com.veltanix.manager.features.user.UserRepository
import com.veltanix.manager.features.user.UserRepositoryImpl
import com.veltanix.manager.features.user.UserService
import com.veltanix.manager.features.user.UserServiceImpl
import com.veltanix.manager.features.user_choose_dj_name.redux.ChooseDJNameViewModel
import com.veltanix.manager.features.user_confirm_email.ConfirmEmailService
import com.veltanix.manager.features.user_confirm_email.ConfirmEmailServiceImpl
import com.veltanix.manager.features.user_confirm_email.redux.ConfirmEmailViewModel
import com.veltanix.manager.features.user_forgot_password.redux.ForgotPasswordViewModel
import com.veltanix.manager.features.user_identity.UserIdentityService
import com.veltanix.manager.features.user_identity.UserIdentityServiceImpl
import com.veltanix.manager.features.user_my_account.MyAccountProductsService
import com.veltanix.manager.features.user_my_account.MyAccountProductsServiceImpl
import com.veltanix.manager.features.user_my_account.MyAccountService
import com.veltanix.manager.features.user_my_account.MyAccountServiceImpl
import com.veltanix.manager.features.user_my_account.linkedFamilies
import com.veltanix.manager.features.user_my_account.redux.MyAccountViewModel
import com.veltanix.manager.features.user_sign_in.redux.SignInViewModel
import com.veltanix.manager.features.user_sign_up.SignUpService
import com.veltanix.manager.features.user_sign_up.SignUpServiceImpl
import com.veltanix.manager.features.user_sign_up.redux.SignUpViewModel
import com.veltanix.manager.product.InstalledProducts
import com.veltanix.manager.features.app_dev.firmware_stress.FirmwareStressTestService
import com.veltanix.manager.features.phase_monitoring.UsbBusySignal
import com.veltanix.manager.product.ProductCapability
import com.veltanix.manager.product.ProductDeviceSource
import com.veltanix.manager.product.ProductFamily
import com.veltanix.manager.product.ProductPlugin
import com.veltanix.manager.product.ProductSessionJob
import com.veltanix.manager.product.ProductSessionJobs
import com.veltanix.manager.product.UnknownFamily
import com.veltanix.manager.utils.FileLocations
import com.veltanix.manager.features.user_forgot_password.ForgotPasswordServiceImpl
import com.veltanix.manager.features.user_forgot_password.ForgotPasswordService
import com.veltanix.manager.features.app_navigation.SnackbarRouteMessageType
import com.veltanix.manager.features.server_http_client.ClientHolder
import io.ktor.client.HttpClient
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.map
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonBuilder
import org.koin.core.KoinApplication
import org.koin.core.context.startKoin
import org.koin.core.module.Module
import org.koin.core.module.dsl.singleOf
import org.koin.core.module.dsl.viewModel
import org.koin.core.module.dsl.viewModelOf
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import org.koin.dsl.module
import java.util.Locale

/**
 * Создание Koin модулей.
 *
 * [products] — реестр продуктов; модули продуктов — через [ProductPlugin.koinModules].
 */
fun appModules(products: InstalledProducts): List<Module> = listOf(
    module { single { products } }, // Параметры продукта
    platformModule, // Платформа
    databaseModule, // БД
    coreModule, // Общие сервисы и утилиты
    registryModule, // Реестр действий
    repositoryModule, // Репозитории данных
    serviceModule, // Бизнес-сервисы
    routingModule, // Маршрутизация
    viewModelModule, // ViewModels
) + products.plugins.flatMap { it.koinModules() } // Модули продуктов

/** Инициализация Koin; сразу после старта создаётся [DeviceActionMonitoringInstaller]. */
fun initKoin(products: InstalledProducts, config: (KoinApplication.() -> Unit)? = null) {
    // The caller's config runs before the modules are registered, so its settings already apply
    // when the definitions load. startKoin allows only one global context, so a second initKoin
    // call fails.
    val koin = startKoin {
        config?.invoke(this)
        modules(appModules(products))
    }.koin
    // The returned instance is discarded because only its construction matters here. A definition
    // must exist in one of the loaded modules, otherwise get throws right at startup.
    koin.get<DeviceActionMonitoringInstaller>()
}

/**
 * Общие сервисы и утилиты.
 */
private val coreModule = module {

    // Global (process-wide) scope, живёт до смерти процесса.
    single { CoroutineScope(SupervisorJob() + Dispatchers.IO) }

    // Shares the same SupervisorJob scope, so a failing child coroutine does not cancel the other
    // work in that scope.
    single { serviceModuleAnalyticsManager(this, it) }

    single {
        CriticalOperationGuard(
            get<KeepAwake>(),
            get<OsTerminationBlock>(),
            get<AnalyticsManager>(),
            get<CoroutineScope>(),
        )
    }

    // The qualifier string must match the one used when the navigator reads this stack below, or
    // resolution fails.
    single(qualifier = named("top_nav_back_stack")) { NavBackStack<TopRouteKey>(TOP_START_ROUTE_KEY) }

    single(definition = PendingDeviceSavesDefinition())

    single<HttpClient> {
        val userRepository = get<UserRepository>()
        // The Koin instance is captured so the coordinator is looked up only when a session
        // actually expires, not while the client is being built.
        val koin = getKoin()
        // Only the holder's httpClient is registered under HttpClient; the ClientHolder itself
        // is not kept in the graph.
        ClientHolder(
            userRepository = userRepository,
            // An expired session is reported as an error snackbar by the routing coordinator.
            onSessionExpired = { message ->
                koin.get<AutoRoutingCoordinator>().onSessionExpired(
                    SnackbarRouteMessage(
                        message = message,
                        type = SnackbarRouteMessageType.ERROR,
                    ),
                )
            },
            false,
        ).httpClient
    }

    // Capability каждого семейства продуктов ищется по qualifier'у с именем семейства;
    // семейства без такой capability пропускаются.
    single {
        // The result follows the order of families. A family without a ProductNavigation under its
        // name gives null and is dropped. With no matches the list is simply empty.
        ProductNavigations(
            get<InstalledProducts>().families
                .mapNotNull { getOrNull<ProductNavigation>(named(it.name)) }
        )
    }

    single {
        ThemeContributors(
            get<InstalledProducts>().families
                .mapNotNull { getOrNull<ThemeContributor>(named(it.name)) }
        )
    }

    single {
        ProductSessionJobs(
            get<InstalledProducts>().families
                .mapNotNull { getOrNull<ProductSessionJob>(named(it.name)) }
        )
    }

    // Проверка обновления приложения идёт первой, за ней — проверки продуктов.
    single(createdAtStart = false) {
        // The checks of all matching families are flattened in family order. For example, family A
        // with two checks, B with none and C with one give A1, A2, C1. Prepending the update check
        // makes four checks in total.
        val periodicChecks = get<InstalledProducts>().families
            .mapNotNull { getOrNull<ProductPeriodicChecks>(named(it.name)) }
            .flatMap { it.checks }
        PeriodicChecks(
            listOf(
                appUpdatePeriodicCheck(
                    get<AppUpdateService>(),
                    get<AppUpdateConfig>().pollInterval,
                ),
            ) + periodicChecks
        )
    }
    single(createdAtStart = false) {
        // Both dependencies are resolved by type. checks receives the PeriodicChecks singleton
        // defined just above, so the update check runs first.
        PeriodicCheckRunner(
            checks = get(),
            appLifecycleService = get(),
        )
    }

    single {
        ProductOnboardings(
            get<InstalledProducts>().families
                .mapNotNull { getOrNull<ProductOnboarding>(named(it.name)) }
        )
    }

    single {
        ProductTutorialsCatalog(
            get<InstalledProducts>().families
                .mapNotNull { getOrNull<ProductTutorials>(named(it.name)) }
        )
    }

    single<Navigator> {
        // Only navigations that have a nested graph with a non-null handler contribute one. The
        // handlers keep the order of the navigation registry.
        NavigatorImpl(
            get<NavBackStack<TopRouteKey>>(named("top_nav_back_stack")),
            get<ProductNavigations>().all
                .mapNotNull { it.nestedGraph?.handler },
            get<AnalyticsManager>(),
            get<CoroutineScope>(),
        )
    }
}


/*
 * Builds the analytics, device selection, snapshot, conflict and firmware-reporting services for
 * Koin, each function resolving its dependencies from the Koin scope it is handed. None of the
 * functions reads its ParametersHolder argument. Most services take the same CoroutineScope, and
 * several also share the AnalyticsManager and PhaseSelectionService resolved from that scope.
 * Per-product plug-ins are found by using each installed product family's name as a Koin
 * qualifier, and families with no matching registration are dropped. Each lookup needs its type to
 * be registered in Koin, or the `get` call fails when the service is built.
 */

/**
 * The event service is built from the HttpClient alone, resolved by its class.
 */
private fun serviceModuleEventService(koinScope: Scope, it: ParametersHolder) : EventService {
        return EventServiceImpl(httpClient = koinScope.get(HttpClient::class))
    }

private fun serviceModulePhaseAnalyticsTracker(koinScope: Scope, it: ParametersHolder) : PhaseAnalyticsTracker {
        // The tracker takes no dependencies and is constructed directly.
        return PhaseAnalyticsTracker()
    }

internal fun serviceModuleAnalyticsManager(koinScope: Scope, it: ParametersHolder) : AnalyticsManager {
        // The analytics manager combines stored events, the network event service, the user and
        // app-info repositories and the tracker, and receives the shared CoroutineScope.
        return AnalyticsManagerImpl(
            eventRepository = koinScope.get(EventRepository::class),
            eventService = koinScope.get(EventService::class),
            userRepository = koinScope.get(UserRepository::class),
            appInfoRepository = koinScope.get(AppInfoRepository::class),
            phaseAnalyticsTracker = koinScope.get(PhaseAnalyticsTracker::class),
            coroutineScope = koinScope.get(CoroutineScope::class)
        )
    }

private fun serviceModuleDeviceActionMonitor(koinScope: Scope, it: ParametersHolder) : DeviceActionMonitor {
        // The monitor is bound to the DeviceActionMonitor interface and receives the same
        // AnalyticsManager registration that the other services resolve.
        return AnalyticsDeviceActionMonitor(analyticsManager = koinScope.get(AnalyticsManager::class))
    }

private fun serviceModuleDeviceActionMonitoringInstaller(koinScope: Scope, it: ParametersHolder) : DeviceActionMonitoringInstaller {
        // The installer asks only for the DeviceActionMonitor interface, which the function above
        // supplies as AnalyticsDeviceActionMonitor.
        return DeviceActionMonitoringInstaller(monitor = koinScope.get(DeviceActionMonitor::class))
    }

private fun serviceModulePhaseSelectionServiceImpl(koinScope: Scope, it: ParametersHolder) : PhaseSelectionServiceImpl {
        // The concrete implementation is built here, and the interface binding below reuses this
        // registration.
        return PhaseSelectionServiceImpl(coroutineScope = koinScope.get(CoroutineScope::class), analyticsManager = koinScope.get(AnalyticsManager::class), deviceSources = koinScope.get(DeviceSources::class))
    }

private fun serviceModulePhaseSelectionService(koinScope: Scope, it: ParametersHolder) : PhaseSelectionService {
        // The interface is served by resolving the PhaseSelectionServiceImpl registration rather
        // than constructing a second object, so both types yield whatever instance that
        // registration provides.
        return koinScope.get(PhaseSelectionServiceImpl::class)
    }

private fun serviceModuleDeviceSnapshotService(koinScope: Scope, it: ParametersHolder) : DeviceSnapshotService {
        val scope = koinScope.get<CoroutineScope>()
        val service = koinScope.get<PhaseSelectionService>()
        // Only the family list is needed here, since each family's name is the qualifier for its
        // snapshot source.
        val installedProducts = koinScope.get<InstalledProducts>().families
        // Inside the lambda, `it` is the product family and shadows the ParametersHolder
        // parameter. For example, with families A and B where only A has a ProductSnapshotSource
        // under named("A"), the list holds one source. An empty family list yields no sources.
        return DeviceSnapshotServiceImpl(scope = scope, phaseSelectionService = service, sources = installedProducts.mapNotNull { koinScope.getOrNull<ProductSnapshotSource>(named(it.name)) })
    }

private fun serviceModuleDeviceConflictService(koinScope: Scope, it: ParametersHolder) : DeviceConflictService {
        val scope = koinScope.get<CoroutineScope>()
        val sources = koinScope.get<DeviceSources>()
        // Unlike the other builders, this one passes the whole InstalledProducts object rather
        // than only its families.
        val installedProducts = koinScope.get<InstalledProducts>()
        return DeviceConflictServiceImpl(
            scope = scope,
            deviceSources = sources,
            installedProducts = installedProducts,
            culpritIdentifier = ConflictCulpritIdentifier(),
            analyticsManager = koinScope.get(AnalyticsManager::class),
        )
    }

private fun serviceModuleAnalyticsDeviceInventoryProvider(koinScope: Scope, it: ParametersHolder) : AnalyticsDeviceInventoryProvider {
        val service: PhaseSelectionService = koinScope.get(PhaseSelectionService::class)
        val tracker: PhaseAnalyticsTracker = koinScope.get(PhaseAnalyticsTracker::class)
        val scope: CoroutineScope = koinScope.get(CoroutineScope::class)
        val installedProducts = koinScope.get<InstalledProducts>().families
        return AnalyticsDeviceInventoryProvider(
            phaseSelectionService = service,
            phaseAnalyticsTracker = tracker,
            coroutineScope = scope,
            contributors = installedProducts.mapNotNull { koinScope.getOrNull<AnalyticsInventoryContributor>(named(it.name)) },
        )
    }

private fun serviceModuleDeviceFirmwareReporter(koinScope: Scope, it: ParametersHolder) : DeviceFirmwareReporter {
        val service: PhaseSelectionService = koinScope.get(PhaseSelectionService::class)
        val analyticsManager: AnalyticsManager = koinScope.get(AnalyticsManager::class)
        val scope: CoroutineScope = koinScope.get(CoroutineScope::class)
        val installedProducts = koinScope.get<InstalledProducts>().families
        return DeviceFirmwareReporter(
            phaseSelectionService = service,
            analyticsManager = analyticsManager,
            coroutineScope = scope,
            contributors = installedProducts.mapNotNull { koinScope.getOrNull<AnalyticsInventoryContributor>(named(it.name)) },
        )
    }

private fun serviceModuleProductFirmwareRecorder(koinScope: Scope, it: ParametersHolder) : ProductFirmwareRecorder {
        val service: PhaseSelectionService = koinScope.get(PhaseSelectionService::class)
        val installedProducts = koinScope.get<InstalledProducts>().families
        return ProductFirmwareRecorder(
            selectedUnitFirmware = settledSelectedUnitFirmware(
                service,
                contributors = installedProducts.mapNotNull { koinScope.getOrNull<AnalyticsInventoryContributor>(named(it.name)) },
            ),
            isFirmwareUpdating = koinScope.get<CriticalOperationGuard>().current.map { operation ->
                operation != null
            },
            isSignedIn = koinScope.get<UserRepository>().currentUserFlow.map { user ->
                user != null
            },
            registeredProductService = koinScope.get<RegisteredProductService>(),
            coroutineScope = koinScope.get(CoroutineScope::class),
        )
    }

/*
 * Registers Koin singletons for the database layer and the USB device registry. Every get resolves
 * lazily from the Koin graph on first request, so each singleton is built once and shared by all
 * callers.
 */

/** Stored documents stay readable when a later version drops or adds a field. */
private fun databaseModuleJsonConfig(builder: JsonBuilder) {
    builder.ignoreUnknownKeys = true
}

val databaseModule = module {
    // One Json instance, configured by databaseModuleJsonConfig on the builder, is shared by
    // everything that injects Json.
    single<Json> {
        Json {
            databaseModuleJsonConfig(this)
        }
    }
    // Each DAO comes from the single PhaseManagerDatabase, so all DAOs share one database
    // instance.
    single<EventDao> { get<PhaseManagerDatabase>().eventDao() }
    single<UserDao> { get<PhaseManagerDatabase>().userDao() }
    single<UserPrefDao> { get<PhaseManagerDatabase>().userPrefDao() }
    single<LogoDao> { get<PhaseManagerDatabase>().logoDao() }
    single<TemplateDao> { get<PhaseManagerDatabase>().templateDao() }
    single<AppPrefDao> { get<PhaseManagerDatabase>().appInfoDao() }
    single<ProductStoreDao> { get<PhaseManagerDatabase>().productStoreDao() }
}

val registryModule = module {
    // The runtime watches only the USB entries listed by the installed products.
    single<UsbRuntime> { PhaseUsbRuntime(get<InstalledProducts>().usbWatchlist, get<AnalyticsManager>(), get<CoroutineScope>()) }
    single<DeviceSources> {
        val usbRuntime = get<UsbRuntime>()
        val families = get<InstalledProducts>().families
        // Only families that registered a device source under their name are included
        val capabilities = families.mapNotNull { getOrNull<ProductDeviceSource<*>>(named(it.name)) }
        // The registry starts as soon as Koin first builds it, and a JVM shutdown hook stops it
        // when the process exits.
        DeviceSources(usbRuntime, capabilities).also {
            it.start()
            Runtime.getRuntime().addShutdownHook(Thread { it.stop() })
        }
    }
}

/*
 * Registers the app's service singletons in one Koin module; each is built the first time it is
 * requested and then shared. Dependencies come from the container through get(), so the coroutine
 * scope, HTTP client, analytics manager and other requested types must be defined in a loaded
 * module, or resolution fails when the service is first built. Several services gather per-product
 * plug-ins by looking up a definition named after each installed product family and keeping only
 * the ones that exist. Services bound to an interface can only be fetched by that interface type.
 */

// region   Service Modules
val serviceModule = module {
    single { serviceModuleEventService(this, it) }
    single { serviceModulePhaseAnalyticsTracker(this, it) }
    single { serviceModuleDeviceActionMonitor(this, it) }
    single { serviceModuleDeviceActionMonitoringInstaller(this, it) }
    single { serviceModulePhaseSelectionServiceImpl(this, it) }
    single { serviceModulePhaseSelectionService(this, it) }
    single { serviceModuleDeviceSnapshotService(this, it) }
    single { serviceModuleDeviceConflictService(this, it) }
    single { serviceModuleAnalyticsDeviceInventoryProvider(this, it) }
    single { serviceModuleDeviceFirmwareReporter(this, it) }
    single { serviceModuleProductFirmwareRecorder(this, it) }
    single { createMyAccountProductsService(this, it) }
    single { createAppLocaleService(this, it) }
    single { createDevService(this, it) }
    single { createAppThemeService(this, it) }
    single { createAppUpdateService(this, it) }
    single { createUserIdentityService(this, it) }
    single { createLegacyAppService(this, it) }
    single { createRegisteredProductService(this, it) }
    single { createOnboardingInstallService(this, it) }
    single { createMonitoringCatalog(this, it) }
    single { createMonitoringPrefsService(this, it) }
    single<ForgotPasswordService> { ForgotPasswordServiceImpl(httpClient = get()) }
    single {
        FirmwareStressTestService(
            usbBusySignals = get<InstalledProducts>().families.mapNotNull { getOrNull<UsbBusySignal>(named(it.name)) },
            running = MutableStateFlow(false),
        )
    }

    // Sources are looked up once, when this singleton is first built, in the order of the
    // installed families; a family with no RemoteHealthSource under its name is skipped, so with
    // none registered the list is empty.
    single {
        RemoteHealthReporter(
            phaseSelectionService = get(),
            analyticsManager = get(),
            coroutineScope = get(),
            sources = get<InstalledProducts>().families.mapNotNull { getOrNull<RemoteHealthSource>(named(it.name)) },
        )
    }

    // The accepted value is read from OsTrustUsage when this instance is constructed, so later
    // changes to it are not seen here.
    single {
        OsTrustReporter(
            acceptedBy = OsTrustUsage.acceptedBy,
            analyticsManager = get(),
            coroutineScope = get(),
        )
    }

    single {
        CrashContextProductProvider(
            phaseSelectionService = get(),
            navigator = get(),
            coroutineScope = get(),
            contributors = get<InstalledProducts>().families.mapNotNull {
                // A family without a contributor is dropped by mapNotNull instead of failing
                // resolution; for example, families A, B and C with only A and C defining one give
                // a two-item list.
                getOrNull<CrashContextContributor>(named(it.name))
            },
        )
    }

    // Bound to the CrashHandler interface, so requesting CrashHandlerImpl directly does not
    // resolve.
    single<CrashHandler> {
        CrashHandlerImpl(
            userService = get(),
            // resolved lazily so the provider is only built when a crash report needs it
            crashContextProductProvider = lazy { get<CrashContextProductProvider>() },
            criticalOperationGuard = get(),
            scope = get(),
        )
    }

    // selectorFamilies always starts with UnknownFamily, then the installed families, then the
    // software families; two families plus one software family give four entries.
    single<PhaseDeviceNameService> {
        PhaseDeviceNameServiceImpl(
            phaseSelectionService = get(),
            registeredProductService = get(),
            nameAccess = get<InstalledProducts>().families
                .mapNotNull { getOrNull<DeviceNameAccess>(named(it.name)) },
            families = get<InstalledProducts>().let { installedProducts ->
                listOf(UnknownFamily) + installedProducts.families +
                    installedProducts.softwareFamilies
            },
        )
    }

    // Resolving this also builds PhaseDeviceNameService above if it has not been created yet.
    single<ConnectedDeviceNameService> {
        ConnectedDeviceNameServiceImpl(
            scope = get(),
            phaseSelectionService = get(),
            deviceSnapshotService = get(),
            registeredProductService = get(),
            phaseDeviceNameService = get(),
        )
    }

    single<WifiAnalyzer> {
        WifiAnalyzerImpl(
            scope = get(),
        )
    }

    single<NotificationManager> { NotificationManagerImpl() }

    single<AppLifecycleService> { AppLifecycleServiceImpl() }

    // Receives the same NotificationManager and AppLifecycleService singletons that every other
    // consumer gets from this module.
    single<AppNoticeService> {
        AppNoticeServiceImpl(
            scope = get(),
            notificationManager = get(),
            appLifecycleService = get(),
        )
    }

    // This service, SignUpService and MyAccountService share the single httpClient instance from
    // the container.
    single<ConfirmEmailService> {
        ConfirmEmailServiceImpl(
            httpClient = get(),
        )
    }

    single<SignUpService> {
        SignUpServiceImpl(
            httpClient = get(),
        )
    }

    single<UserService> {
        UserServiceImpl(
            httpClient = get(),
            userRepository = get(),
            scope = get(),
            analyticsManager = get(),
        )
    }

    // Consumers of LinkService get the LinkServiceCache wrapper; the inner LinkServiceImpl has no
    // definition of its own, so it cannot be requested separately.
    single<LinkService> { LinkServiceCache(LinkServiceImpl(httpClient = get())) }

    single<MyAccountService> {
        MyAccountServiceImpl(
            httpClient = get(),
        )
    }
}
// endregion

/*
 * Builds the app's services for the Koin container. Each private factory receives the resolving
 * Scope and returns one service, pulling its collaborators from that same scope by type through
 * scope.get(), which throws if no matching definition is registered. Some factories rely on others
 * here: user identity needs the locale service, the legacy app service needs user identity, and
 * monitoring prefs need the catalog. Onboarding and monitoring gather optional per-family
 * components registered under each installed family's name.
 */

private fun createMyAccountProductsService(
    scope: Scope,
    parameters: ParametersHolder
): MyAccountProductsService {
    // Each named argument is resolved by that constructor parameter's declared type, so changing a
    // parameter's type changes which definition is fetched.
    return MyAccountProductsServiceImpl(
        phaseDeviceNameService = scope.get(),
        linkService = scope.get(),
        phaseSelectionService = scope.get(),
        registeredProductService = scope.get(),
        userService = scope.get(),
        installedProducts = scope.get(),
        scope = scope.get(),
    )
}

private fun createAppLocaleService(scope: Scope, parameters: ParametersHolder): AppLocaleService {
    // The default locale is read once when the service is created, so this instance does not see
    // later changes to the JVM default. The three positional arguments are resolved by their
    // declared types.
    return AppLocaleService(Locale.getDefault(), scope.get(), scope.get(), scope.get())
}

private fun createDevService(scope: Scope, parameters: ParametersHolder): DevService {
    return DevServiceImpl(scope.get(), scope.get())
}

private fun createAppThemeService(scope: Scope, parameters: ParametersHolder): AppThemeService {
    return AppThemeService()
}

private fun createAppUpdateService(scope: Scope, parameters: ParametersHolder): AppUpdateService {
    return AppUpdateServiceImpl(
        config = scope.get(),
        feed = scope.get(),
        downloader = scope.get(),
        installer = scope.get(),
        stateStore = scope.get(),
        analyticsManager = scope.get(),
        criticalOperationGuard = scope.get(),
        scope = scope.get(),
    )
}

private fun createUserIdentityService(scope: Scope, parameters: ParametersHolder): UserIdentityService {
    // Resolving appLocaleService here runs createAppLocaleService's definition if it has not been
    // created yet.
    return UserIdentityServiceImpl(
        httpClient = scope.get(),
        userRepository = scope.get(),
        appLocaleService = scope.get(),
    )
}

private fun createLegacyAppService(scope: Scope, parameters: ParametersHolder): LegacyAppService {
    return LegacyAppServiceImpl(
        scope = scope.get(),
        files = scope.get(),
        userRepository = scope.get(),
        userIdentityService = scope.get(),
        httpClient = scope.get(),
        analyticsManager = scope.get(),
    )
}

private fun createRegisteredProductService(scope: Scope, parameters: ParametersHolder): RegisteredProductService {
    // Callers get the cache, which wraps the HTTP-backed implementation. Both layers request a
    // linkService, and they share one instance only if that definition is a single.
    return RegisteredProductServiceCache(
        registeredProductService = RegisteredProductServiceImpl(httpClient = scope.get(), linkService = scope.get()),
        linkService = scope.get(),
    )
}

private fun createOnboardingInstallService(
    scope: Scope,
    parameters: ParametersHolder,
): OnboardingInstallService {
    // Per-family capabilities are registered under the family's name; families without one are skipped.
    return OnboardingInstallServiceImpl(
        scope = scope.get(),
        phaseSelectionService = scope.get(),
        criticalOperationGuard = scope.get(),
        installers = scope.get<InstalledProducts>().families.mapNotNull {
            // The list follows family order: with families A, B and C where only A and C have an
            // installer registered, the result is [installerA, installerC].
            scope.getOrNull<OnboardingFamilyInstaller>(qualifier = named(it.name))
        },
        readinessProbes = scope.get<InstalledProducts>().families.mapNotNull {
            // This list is filtered on its own, so its positions need not match familyInstallers
            // when a family has only one of the two components.
            scope.getOrNull<DeviceReadinessProbe>(qualifier = named(it.name))
        },
    )
}

private fun createMonitoringCatalog(scope: Scope, parameters: ParametersHolder): MonitoringCatalog {
    return MonitoringCatalog(
        scope.get<InstalledProducts>().families.mapNotNull {
            // This is the same name-qualified lookup: families without a registered
            // MonitoringSourceProvider add nothing, and with no providers at all the catalog gets
            // an empty list.
            scope.getOrNull<MonitoringSourceProvider>(qualifier = named(it.name))
        }
    )
}

private fun createMonitoringPrefsService(scope: Scope, parameters: ParametersHolder): MonitoringPrefsService {
    // Resolving catalog runs createMonitoringCatalog's definition, so the catalog always exists
    // before this service is constructed.
    return MonitoringPrefsService(
        userService = scope.get(),
        userRepository = scope.get(),
        scope = scope.get(),
        catalog = scope.get(),
    )
}

/*
 * Declares the Koin dependency-injection modules: one registers the repositories and the product
 * store as app-wide singletons, and the other builds the sign-in view model. Each get() is
 * resolved from the container, so the DAOs, the Json instance and the services must be registered
 * by other modules, or lookup fails when the instance is first requested.
 */

val repositoryModule = module {
    single<AppInfoRepository> {
        AppInfoRepositoryImpl(
            appPrefDao = get(),
        )
    }
    single<EventRepository> {
        EventRepositoryImpl(
            eventDao = get(),
        )
    }
    single<AppUpdatePersistenceRepository> {
        AppUpdatePersistenceRepositoryImpl(json = get())
    }
    // The profile folder is resolved when this singleton is first created, not when the module
    // loads.
    single<UserRepository> {
        UserRepositoryImpl(
            userDao = get(),
            userPrefDao = get(),
            internalDir = FileLocations.userProfileFolder().toFile(),
        )
    }
    // This is registered under its concrete type, so callers inject ProductStores itself rather
    // than an interface.
    single {
        ProductStores(
            dao = get(),
            json = get(),
        )
    }
}


/*
 * Declares the Koin dependency graph: one module registers the app's view models, and the other
 * builds the device recovery service from the recovery monitors registered for each installed
 * product family. Koin fills constructor parameters by type when an instance is first requested.
 */

val viewModelModule = module {
    // App & App Update
    singleOf(::AppUpdateViewModel)
    singleOf(::AppViewModel)
    // Unlike the two singletons above, these get a fresh instance per view model owner, so their
    // state is not shared between screens.
    viewModelOf(::ConnectionProductViewModel)
    viewModelOf(::ChooseDJNameViewModel)
    viewModelOf(::ConfirmEmailViewModel)
    viewModelOf(::ForgotPasswordViewModel)
    viewModelOf(::MyAccountViewModel)
    /**
     * Callers must pass both values through parametersOf in this order, because the destructured
     * lambda reads them by position.
     */
    // Parameters: the route message to show, then the success message id
    viewModel { (msg: SnackbarRouteMessage?, successMsg: String?) ->
        SignInViewModel(
            navigator = get(),
            userIdentityService = get(),
            userService = get(),
            analyticsManager = get(),
            httpClient = get(),
            externalScope = get(),
            userRepository = get(),
            appLocaleService = get(),
            redirectionSnackbarMessage = msg,
            prefilledEmail = successMsg,
        )
    }
    viewModelOf(::SignUpViewModel)
    viewModelOf(::MonitoringViewModel)
    viewModelOf(::OnboardingViewModel)
}

val routingModule = module {
    single { onboardingEligibilityService() }
    single { externalIntentResolver() }
    single { autoRoutingCoordinator() }
    single { bootCoordinator() }

    // Collects the recovery monitor registered under each installed product family's name
    single<DeviceRecoveryService> {
        // getOrNull yields null for families without a monitor, and mapNotNull drops them, so two
        // families with one registered monitor give a one-element list.
        val monitors: List<RecoveryMonitor> = get<InstalledProducts>().families.mapNotNull { family: ProductFamily ->
            getOrNull<RecoveryMonitor>(named(family.name))
        }
        // Created once, on first request; the list is not rebuilt later.
        DeviceRecoveryServiceImpl(monitors)
    }
}

/*
 * Assembles the routing and onboarding collaborators from whatever the receiving Koin scope has
 * bound. Per-family pieces such as installers and matchers are looked up with a `named` qualifier
 * built from each family's name, so a family takes part only if something is bound under that
 * name. Plain `get` fails when a definition is missing, while `getOrNull` yields null. The auto
 * routing coordinator pulls the boot coordinator and the external intent resolver by inferred
 * type, so both must be bound in the same graph before it is resolved.
 */

// Part of the module wiring for the app's dependency graph. It builds the
// onboarding eligibility service, the external intent resolver, the auto routing coordinator
// and the boot coordinator from the scope they are resolved in.

// Builds the onboarding eligibility service. The `OnboardingFamilyInstaller` bound for each
// installed family is resolved by the family's name; a family with no installer bound is
// skipped. Whether a family's app is up to date is answered by that family's installer
// (false when there is none), and the linked families come from `MyAccountProductsService`.
private fun Scope.onboardingEligibilityService(): OnboardingEligibilityService {
    // The family list is read once, when the service is built, so this instance never sees
    // families added to `InstalledProducts` afterwards.
    val families = this.get<InstalledProducts>().families
    // `mapNotNull` drops unbound families, so the list can be shorter than `families` but keeps
    // its order. For example, with three families and installers bound for only two, two remain.
    val installers = families.mapNotNull { family ->
        getOrNull<OnboardingFamilyInstaller>(named(family.name))
    }
    // Resolved up front so the `linkedFamilies` method reference below is bound to this one
    // instance.
    val myAccountProductsService = get<MyAccountProductsService>()

    // `isLegacyInstallation()` is called here, once, and only its Boolean result is passed, so a
    // later change in legacy state is not seen. In the up-to-date lambda, `firstOrNull` asks only
    // the first installer whose `family` equals the requested one. If two installers report the
    // same family, the second is never asked.
    return OnboardingEligibilityServiceImpl(
        get<CoroutineScope>(),
        get<UserService>(),
        get<UserRepository>(),
        get<LinkService>(),
        get<RegisteredProductService>(),
        get<LegacyAppService>().isLegacyInstallation(),
        { syncId: String, family: ProductFamily ->
            installers.firstOrNull { it.family == family }?.isConfirmedUpToDate(syncId) ?: false
        },
        myAccountProductsService::linkedFamilies,
        StoredOnboardedFamilies(get<ProductStores>()),
    )
}

// Builds the resolver from the `InstalledProducts` roster and each family's
// `ProductFileMatcher`, resolved by the family's name; families without a matcher are skipped.
private fun Scope.externalIntentResolver(): ExternalIntentResolver {
    // The matcher order follows the family order of `InstalledProducts`. With no matchers bound,
    // the list is empty and is still passed on.
    val matchers = get<InstalledProducts>().families
        .mapNotNull { family -> getOrNull<ProductFileMatcher>(named(family.name)) }
    // The resolver receives only the matchers collected above and nothing else from the scope.
    return ExternalIntentResolverImpl(matchers)
}

// Builds the auto routing coordinator from the navigation, user, phase selection, device
// recovery and onboarding services and the app update state.
private fun Scope.autoRoutingCoordinator(): AutoRoutingCoordinator = AutoRoutingCoordinator(
    scope = get<CoroutineScope>(),
    navigator = get<Navigator>(),
    bootCoordinator = get(),
    externalIntentResolver = get(),
    userRepository = get<UserRepository>(),
    phaseSelectionService = get<PhaseSelectionService>(),
    deviceRecoveryService = get<DeviceRecoveryService>(),
    onboardingEligibilityService = get<OnboardingEligibilityService>(),
    onboardingInstallService = get<OnboardingInstallService>(),
    appUpdateState = get<AppUpdateViewModel>().state,
)

// Builds the boot coordinator from the app update, user, analytics and legacy app services.
private fun Scope.bootCoordinator(): BootCoordinator = BootCoordinatorImpl(
    scope = get<CoroutineScope>(),
    appUpdateService = get<AppUpdateService>(),
    userService = get<UserService>(),
    userRepository = get<UserRepository>(),
    analyticsManager = get<AnalyticsManager>(),
    legacyAppService = get<LegacyAppService>(),
)
