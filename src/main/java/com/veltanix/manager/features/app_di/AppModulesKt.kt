/*
 * Builds the analytics, device selection, snapshot, conflict and firmware-reporting services for
 * Koin, each function resolving its dependencies from the Koin scope it is handed. None of the
 * functions reads its ParametersHolder argument. Most services take the same CoroutineScope, and
 * several also share the AnalyticsManager and PhaseSelectionService resolved from that scope.
 * Per-product plug-ins are found by using each installed product family's name as a Koin
 * qualifier, and families with no matching registration are dropped. Each lookup needs its type to
 * be registered in Koin, or the `get` call fails when the service is built.
 */
package com.veltanix.manager.features.app_di

import com.veltanix.manager.features.analytics.AnalyticsDeviceActionMonitor
import com.veltanix.manager.features.analytics.AnalyticsDeviceInventoryProvider
import com.veltanix.manager.features.analytics.AnalyticsInventoryContributor
import com.veltanix.manager.features.analytics.AnalyticsManager
import com.veltanix.manager.features.analytics.AnalyticsManagerImpl
import com.veltanix.manager.features.analytics.DeviceActionMonitor
import com.veltanix.manager.features.analytics.DeviceActionMonitoringInstaller
import com.veltanix.manager.features.analytics.DeviceFirmwareReporter
import com.veltanix.manager.features.analytics.settledSelectedUnitFirmware
import com.veltanix.manager.features.analytics.EventRepository
import com.veltanix.manager.features.analytics.EventService
import com.veltanix.manager.features.analytics.EventServiceImpl
import com.veltanix.manager.features.analytics.PhaseAnalyticsTracker
import com.veltanix.manager.features.app_exit.CriticalOperationGuard
import com.veltanix.manager.features.app_update.AppInfoRepository
import com.veltanix.manager.features.device_conflict.ConflictCulpritIdentifier
import com.veltanix.manager.features.device_conflict.DeviceConflictService
import com.veltanix.manager.features.device_conflict.DeviceConflictServiceImpl
import com.veltanix.manager.features.phase_selection.DeviceSources
import com.veltanix.manager.features.phase_selection.PhaseSelectionService
import com.veltanix.manager.features.phase_selection.PhaseSelectionServiceImpl
import com.veltanix.manager.features.phase_snapshot.DeviceSnapshotService
import com.veltanix.manager.features.phase_snapshot.DeviceSnapshotServiceImpl
import com.veltanix.manager.features.phase_snapshot.ProductSnapshotSource
import com.veltanix.manager.features.server_product_registered.ProductFirmwareRecorder
import com.veltanix.manager.features.server_product_registered.RegisteredProductService
import com.veltanix.manager.features.user.UserRepository
import com.veltanix.manager.product.InstalledProducts

import io.ktor.client.HttpClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.map
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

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
        return PhaseSelectionServiceImpl(appScope = koinScope.get(CoroutineScope::class), analyticsManager = koinScope.get(AnalyticsManager::class), sources = koinScope.get(DeviceSources::class))
    }

private fun serviceModulePhaseSelectionService(koinScope: Scope, it: ParametersHolder) : PhaseSelectionService {
        // The interface is served by resolving the PhaseSelectionServiceImpl registration rather
        // than constructing a second object, so both types yield whatever instance that
        // registration provides.
        return koinScope.get(PhaseSelectionServiceImpl::class)
    }

private fun serviceModuleDeviceSnapshotService(koinScope: Scope, it: ParametersHolder) : DeviceSnapshotService {
        val scope = koinScope.get(CoroutineScope::class)
        val service = koinScope.get(PhaseSelectionService::class)
        // Only the family list is needed here, since each family's name is the qualifier for its
        // snapshot source.
        val installedProducts = koinScope.get<InstalledProducts>().families
        // Inside the lambda, `it` is the product family and shadows the ParametersHolder
        // parameter. For example, with families A and B where only A has a ProductSnapshotSource
        // under named("A"), the list holds one source. An empty family list yields no sources.
        return DeviceSnapshotServiceImpl(scope = scope, service = service, sources = installedProducts.mapNotNull { koinScope.getOrNull<ProductSnapshotSource>(named(it.name)) })
    }

private fun serviceModuleDeviceConflictService(koinScope: Scope, it: ParametersHolder) : DeviceConflictService {
        val scope = koinScope.get(CoroutineScope::class)
        val sources = koinScope.get(DeviceSources::class)
        // Unlike the other builders, this one passes the whole InstalledProducts object rather
        // than only its families.
        val installedProducts = koinScope.get<InstalledProducts>()
        return DeviceConflictServiceImpl(
            appScope = scope,
            sources = sources,
            products = installedProducts,
            identifier = ConflictCulpritIdentifier(),
            analyticsManager = koinScope.get(AnalyticsManager::class),
        )
    }

private fun serviceModuleAnalyticsDeviceInventoryProvider(koinScope: Scope, it: ParametersHolder) : AnalyticsDeviceInventoryProvider {
        val service = koinScope.get(PhaseSelectionService::class)
        val tracker = koinScope.get(PhaseAnalyticsTracker::class)
        val scope = koinScope.get(CoroutineScope::class)
        val installedProducts = koinScope.get<InstalledProducts>().families
        return AnalyticsDeviceInventoryProvider(
            service = service,
            tracker = tracker,
            scope = scope,
            contributors = installedProducts.mapNotNull { koinScope.getOrNull<AnalyticsInventoryContributor>(named(it.name)) },
        )
    }

private fun serviceModuleDeviceFirmwareReporter(koinScope: Scope, it: ParametersHolder) : DeviceFirmwareReporter {
        val service = koinScope.get(PhaseSelectionService::class)
        val analyticsManager = koinScope.get(AnalyticsManager::class)
        val scope = koinScope.get(CoroutineScope::class)
        val installedProducts = koinScope.get<InstalledProducts>().families
        return DeviceFirmwareReporter(
            service = service,
            analyticsManager = analyticsManager,
            scope = scope,
            contributors = installedProducts.mapNotNull { koinScope.getOrNull<AnalyticsInventoryContributor>(named(it.name)) },
        )
    }

private fun serviceModuleProductFirmwareRecorder(koinScope: Scope, it: ParametersHolder) : ProductFirmwareRecorder {
        val service = koinScope.get(PhaseSelectionService::class)
        val installedProducts = koinScope.get<InstalledProducts>().families
        return ProductFirmwareRecorder(
            source = service.settledSelectedUnitFirmware(
                contributors = installedProducts.mapNotNull { koinScope.getOrNull<AnalyticsInventoryContributor>(named(it.name)) },
            ),
            isCriticalOperationActive = koinScope.get<CriticalOperationGuard>().current.map { operation ->
                operation != null
            },
            isAuthenticated = koinScope.get<UserRepository>().currentUserFlow.map { user ->
                user != null
            },
            service = koinScope.get<RegisteredProductService>(),
            scope = koinScope.get(CoroutineScope::class),
        )
    }
