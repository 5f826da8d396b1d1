/*
 * Builds the Koin module list and starts Koin for the app. appModules puts the product registry
 * first, then the shared modules, then the modules each installed product plugin contributes.
 * coreModule holds the process-wide singletons. Several of them build a registry by looking up an
 * optional per-family capability under a qualifier named after each family. initKoin starts Koin
 * once and then eagerly creates the monitoring installer.
 */
package com.veltanix.manager.features.app_di

import androidx.navigation3.runtime.NavBackStack
import com.veltanix.manager.features.analytics.AnalyticsManager
import com.veltanix.manager.features.analytics.DeviceActionMonitoringInstaller
import com.veltanix.manager.features.app_checks.PeriodicCheckRunner
import com.veltanix.manager.features.app_checks.PeriodicChecks
import com.veltanix.manager.features.app_checks.ProductPeriodicChecks
import com.veltanix.manager.features.app_exit.CriticalOperationGuard
import com.veltanix.manager.features.app_lifecycle.AppLifecycleService
import com.veltanix.manager.features.app_navigation.ConnectionProductScreenRouteKey
import com.veltanix.manager.features.app_navigation.Navigator
import com.veltanix.manager.features.app_navigation.NavigatorImpl
import com.veltanix.manager.features.app_navigation.ProductNavigation
import com.veltanix.manager.features.app_navigation.ProductNavigations
import com.veltanix.manager.features.app_navigation.TopRouteKey
import com.veltanix.manager.features.app_theme.ThemeContributor
import com.veltanix.manager.features.app_theme.ThemeContributors
import com.veltanix.manager.features.app_update.AppUpdateConfig
import com.veltanix.manager.features.app_update.AppUpdateService
import com.veltanix.manager.features.app_update.appUpdatePeriodicCheck
import com.veltanix.manager.features.os_power.KeepAwake
import com.veltanix.manager.features.os_power.OsTerminationBlock
import com.veltanix.manager.features.phase_onboarding.ProductOnboarding
import com.veltanix.manager.features.phase_onboarding.ProductOnboardings
import com.veltanix.manager.features.phase_onboarding.ProductTutorials
import com.veltanix.manager.features.phase_onboarding.ProductTutorialsCatalog
import com.veltanix.manager.product.InstalledProducts
import com.veltanix.manager.product.ProductPlugin
import com.veltanix.manager.product.ProductSessionJob
import com.veltanix.manager.product.ProductSessionJobs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import org.koin.core.KoinApplication
import org.koin.core.context.startKoin
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module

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

/**
 * This module and the five below declare no definitions. They are still part of the list that
 * appModules returns.
 */
private val databaseModule = module {
}

private val registryModule = module {
}

private val serviceModule = module {
}

private val repositoryModule = module {
}

private val viewModelModule = module {
}

private val routingModule = module {
}
