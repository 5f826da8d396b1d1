/*
 * Builds the app's Koin dependency graph and starts it. getKoinApplication loads the core,
 * platform, database and dispatch modules and the other shared modules first, then the product
 * modules together with aiModule, and featureModule last. Many core singletons are aggregators
 * built from getAll, so any module can add a navigation, theme, session job, periodic check,
 * onboarding or tutorial just by binding that type. Koin creates singletons lazily, so each
 * factory here runs only when its type is first resolved.
 */
package com.veltanix.manager.features.app_di

import androidx.navigation3.runtime.NavBackStack
import com.veltanix.manager.features.app_checks.PeriodicCheckRunner
import com.veltanix.manager.features.app_checks.PeriodicChecks
import com.veltanix.manager.features.app_exit.CriticalOperationGuard
import com.veltanix.manager.features.app_exit.PendingDeviceSaves
import com.veltanix.manager.features.app_navigation.Navigator
import com.veltanix.manager.features.app_navigation.ProductNavigations
import com.veltanix.manager.features.app_navigation.SnackbarRouteMessage
import com.veltanix.manager.features.app_navigation.SnackbarRouteMessageType
import com.veltanix.manager.features.app_navigation.routing.AutoRoutingCoordinator
import com.veltanix.manager.features.app_theme.ThemeContributors
import com.veltanix.manager.features.phase_onboarding.ProductOnboardings
import com.veltanix.manager.features.phase_onboarding.ProductTutorialsCatalog
import com.veltanix.manager.features.server_http_client.ClientHolder
import com.veltanix.manager.features.user.UserRepository
import com.veltanix.manager.product.ProductSessionJobs
import io.ktor.client.HttpClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.serialization.json.Json
import org.koin.core.KoinApplication
import org.koin.core.context.startKoin
import org.koin.core.module.Module
import org.koin.core.module.dsl.singleOf
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import org.koin.dsl.module

val coreModule =
    module {
        // SupervisorJob keeps a failing child coroutine from cancelling its siblings or the shared
        // scope itself, and Dispatchers.Default keeps this work off the main thread.
        single<CoroutineScope> { CoroutineScope(SupervisorJob() + Dispatchers.Default) }
        singleOf(::PendingDeviceSaves)
        single<CriticalOperationGuard> {
            CriticalOperationGuard(
                deviceSaves = get(),
                userRepo = get(),
            )
        }
        single<NavBackStack>(named("top_nav_back_stack")) {
            // Only the first FirstMatchNavigation that getAll returns is used. If none is bound,
            // the back stack starts at AppLogin.
            val first = getAll<FirstMatchNavigation>().firstOrNull()
            NavBackStack(first?.createBaseKey() ?: AppLogin)
        }
        // getAll gathers every binding of the element type across all loaded modules, including
        // the product and feature modules loaded later in startKoin.
        single<ProductNavigations> { ProductNavigations(getAll()) }
        single<ThemeContributors> { ThemeContributors(getAll()) }
        single<ProductSessionJobs> { ProductSessionJobs(getAll()) }
        single<PeriodicChecks> { PeriodicChecks(getAll()) }
        // start() runs only when something first resolves PeriodicCheckRunner, because singletons
        // are lazy, so periodic checks do not begin at Koin startup.
        single<PeriodicCheckRunner> { PeriodicCheckRunner(get<PeriodicChecks>(), get()).apply { start() } }
        single<ProductOnboardings> { ProductOnboardings(getAll()) }
        single<ProductTutorialsCatalog> { ProductTutorialsCatalog(getAll()) }
        single<Navigator> {
            // The snackbar message channel comes from an AutoRoutingCoordinator resolved with
            // AppLogin as its parameter.
            Navigator(
                backStack = get(named("top_nav_back_stack")),
                productNavigations = get(),
                messageChannel =
                    get<AutoRoutingCoordinator>(
                        parameters = { parametersOf(AppLogin) },
                    ).messages,
            )
        }
        single<io.ktor.client.HttpClient> {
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
                    koin.scopeRegistry.rootScope.get<AutoRoutingCoordinator>().onSessionExpired(
                        SnackbarRouteMessage(
                            message = message,
                            type = SnackbarRouteMessageType.ERROR,
                        ),
                    )
                },
                false,
            ).httpClient
        }
    }

fun getKoinApplication(
    appScope: CoroutineScope,
    platformModule: Module,
    productModules: List<Module>,
    nodeDispatchModule: Module,
    onAppDestroy: () -> Unit = {},
): KoinApplication =
    startKoin {
        // Koin's own log output is routed through KermitAppLogger.
        logger(KermitAppLogger())
        modules(
            coreModule,
            platformModule,
            databaseModule,
            dispatchModule,
            vkoreModule,
            recoveryModule,
            activationModule,
            onboardingModule,
            nodeDispatchModule,
        )
        modules(productModules + aiModule)
        modules(featureModule)
    }

private val databaseModule =
    module {
        single {
            // ignoreUnknownKeys lets decoding skip fields the model lacks, and encodeDefaults
            // writes properties even when they still hold default values.
            Json {
                ignoreUnknownKeys = true
                encodeDefaults = true
            }
        }
        single { AppDatabase.getDatabase(get()) }
    }

private val dispatchModule =
    module {
        single {
            // The AckManager is created inline rather than resolved, so it belongs to this single
            // dispatcher instance.
            PhaseNodeDispatcher(
                messageDispatcher = get(),
                messageRouter = null,
                rangeCheckNetManager = get(),
                ackManager = AckManager(get(), get()),
                lblDownloadManager = get(),
                heartbeatMonitor = get(),
                windowsDownloaderManager = get(),
            )
        }
    }
