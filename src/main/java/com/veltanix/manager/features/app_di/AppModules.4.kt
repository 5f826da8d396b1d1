/*
 * Registers the app's service singletons in one Koin module; each is built the first time it is
 * requested and then shared. Dependencies come from the container through get(), so the coroutine
 * scope, HTTP client, analytics manager and other requested types must be defined in a loaded
 * module, or resolution fails when the service is first built. Several services gather per-product
 * plug-ins by looking up a definition named after each installed product family and keeping only
 * the ones that exist. Services bound to an interface can only be fetched by that interface type.
 */
package com.veltanix.manager.features.app_di

import com.veltanix.manager.features.analytics.OsTrustReporter
import com.veltanix.manager.features.analytics.RemoteHealthReporter
import com.veltanix.manager.features.analytics.RemoteHealthSource
import com.veltanix.manager.features.app_crash_handler.CrashContextContributor
import com.veltanix.manager.features.app_crash_handler.CrashContextProductProvider
import com.veltanix.manager.features.app_crash_handler.CrashHandler
import com.veltanix.manager.features.app_crash_handler.CrashHandlerImpl
import com.veltanix.manager.features.app_lifecycle.AppLifecycleService
import com.veltanix.manager.features.app_lifecycle.AppLifecycleServiceImpl
import com.veltanix.manager.features.app_notice.AppNoticeService
import com.veltanix.manager.features.app_notice.AppNoticeServiceImpl
import com.veltanix.manager.features.app_wifi.WifiAnalyzer
import com.veltanix.manager.features.app_wifi.WifiAnalyzerImpl
import com.veltanix.manager.features.os_notifications.NotificationManager
import com.veltanix.manager.features.os_notifications.NotificationManagerImpl
import com.veltanix.manager.features.phase_device_name.ConnectedDeviceNameService
import com.veltanix.manager.features.phase_device_name.ConnectedDeviceNameServiceImpl
import com.veltanix.manager.features.phase_device_name.DeviceNameAccess
import com.veltanix.manager.features.phase_device_name.PhaseDeviceNameService
import com.veltanix.manager.features.phase_device_name.PhaseDeviceNameServiceImpl
import com.veltanix.manager.features.server_http_client.OsTrustUsage
import com.veltanix.manager.features.server_link.LinkService
import com.veltanix.manager.features.server_link.LinkServiceCache
import com.veltanix.manager.features.server_link.LinkServiceImpl
import com.veltanix.manager.features.user.UserService
import com.veltanix.manager.features.user.UserServiceImpl
import com.veltanix.manager.features.user_confirm_email.ConfirmEmailService
import com.veltanix.manager.features.user_confirm_email.ConfirmEmailServiceImpl
import com.veltanix.manager.features.user_my_account.MyAccountService
import com.veltanix.manager.features.user_my_account.MyAccountServiceImpl
import com.veltanix.manager.features.user_sign_up.SignUpService
import com.veltanix.manager.features.user_sign_up.SignUpServiceImpl
import com.veltanix.manager.product.InstalledProducts
import com.veltanix.manager.product.UnknownFamily

import org.koin.core.qualifier.named
import org.koin.dsl.module

// region   Service Modules
val serviceModule = module {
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
            accepted = OsTrustUsage.acceptedBy,
            analyticsManager = get(),
            coroutineScope = get(),
        )
    }

    single {
        CrashContextProductProvider(
            phaseSelectionService = get(),
            navigator = get(),
            coroutineScope = get(),
            services = get<InstalledProducts>().families.mapNotNull {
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
            coroutineScope = get(),
        )
    }

    // selectorFamilies always starts with UnknownFamily, then the installed families, then the
    // software families; two families plus one software family give four entries.
    single<PhaseDeviceNameService> {
        PhaseDeviceNameServiceImpl(
            phaseSelectionService = get(),
            registeredProductService = get(),
            capabilities = get<InstalledProducts>().families
                .mapNotNull { getOrNull<DeviceNameAccess>(named(it.name)) },
            selectorFamilies = get<InstalledProducts>().let { installedProducts ->
                listOf(UnknownFamily) + installedProducts.families +
                    installedProducts.softwareFamilies
            },
        )
    }

    // Resolving this also builds PhaseDeviceNameService above if it has not been created yet.
    single<ConnectedDeviceNameService> {
        ConnectedDeviceNameServiceImpl(
            connectedDeviceScope = get(),
            phaseSelectionService = get(),
            deviceSnapshotService = get(),
            registeredProductService = get(),
            phaseDeviceNameService = get(),
        )
    }

    single<WifiAnalyzer> {
        WifiAnalyzerImpl(
            coroutineScope = get(),
        )
    }

    single<NotificationManager> { NotificationManagerImpl() }

    single<AppLifecycleService> { AppLifecycleServiceImpl() }

    // Receives the same NotificationManager and AppLifecycleService singletons that every other
    // consumer gets from this module.
    single<AppNoticeService> {
        AppNoticeServiceImpl(
            coroutineScope = get(),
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
            coroutineScope = get(),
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
