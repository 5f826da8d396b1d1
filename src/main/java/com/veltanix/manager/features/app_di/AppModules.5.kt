/*
 * Builds the app's services for the Koin container. Each private factory receives the resolving
 * Scope and returns one service, pulling its collaborators from that same scope by type through
 * scope.get(), which throws if no matching definition is registered. Some factories rely on others
 * here: user identity needs the locale service, the legacy app service needs user identity, and
 * monitoring prefs need the catalog. Onboarding and monitoring gather optional per-family
 * components registered under each installed family's name.
 */
package com.veltanix.manager.features.app_di

import com.veltanix.manager.features.app_dev.DevService
import com.veltanix.manager.features.app_dev.DevServiceImpl
import com.veltanix.manager.features.app_localization.AppLocaleService
import com.veltanix.manager.features.app_theme.AppThemeService
import com.veltanix.manager.features.app_update.AppUpdateService
import com.veltanix.manager.features.app_update.AppUpdateServiceImpl
import com.veltanix.manager.features.legacy_app.LegacyAppService
import com.veltanix.manager.features.legacy_app.LegacyAppServiceImpl
import com.veltanix.manager.features.phase_device_readiness.DeviceReadinessProbe
import com.veltanix.manager.features.phase_monitoring.catalog.MonitoringCatalog
import com.veltanix.manager.features.phase_monitoring.catalog.MonitoringSourceProvider
import com.veltanix.manager.features.phase_monitoring.prefs.MonitoringPrefsService
import com.veltanix.manager.features.phase_onboarding.OnboardingFamilyInstaller
import com.veltanix.manager.features.phase_onboarding.OnboardingInstallService
import com.veltanix.manager.features.phase_onboarding.OnboardingInstallServiceImpl
import com.veltanix.manager.features.server_product_registered.RegisteredProductService
import com.veltanix.manager.features.server_product_registered.RegisteredProductServiceCache
import com.veltanix.manager.features.server_product_registered.RegisteredProductServiceImpl
import com.veltanix.manager.features.user_identity.UserIdentityService
import com.veltanix.manager.features.user_identity.UserIdentityServiceImpl
import com.veltanix.manager.features.user_my_account.MyAccountProductsService
import com.veltanix.manager.features.user_my_account.MyAccountProductsServiceImpl
import com.veltanix.manager.product.InstalledProducts
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import java.util.Locale

private fun createMyAccountProductsService(
    scope: Scope,
    parameters: ParametersHolder
): MyAccountProductsService {
    // Each named argument is resolved by that constructor parameter's declared type, so changing a
    // parameter's type changes which definition is fetched.
    return MyAccountProductsServiceImpl(
        deviceNameService = scope.get(),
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
        store = scope.get(),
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
        legacyAppFiles = scope.get(),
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
        service = RegisteredProductServiceImpl(httpClient = scope.get(), linkService = scope.get()),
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
        familyInstallers = scope.get<InstalledProducts>().families.mapNotNull {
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
