/*
 * The Phase family's plugin: its USB ids and its capabilities, each registered under the family's
 * name. productPlugins is the list the program's start hands to InstalledProducts.
 */
package com.veltanix.manager.product.phase

import com.veltanix.manager.features.analytics.AnalyticsInventoryContributor
import com.veltanix.manager.features.analytics.RemoteHealthSource
import com.veltanix.manager.features.app_checks.ProductPeriodicChecks
import com.veltanix.manager.features.app_crash_handler.CrashContextContributor
import com.veltanix.manager.features.app_dev.firmware_stress.FirmwareStressTarget
import com.veltanix.manager.features.app_dev.ui.DevPanel
import com.veltanix.manager.features.app_navigation.ProductNavigation
import com.veltanix.manager.features.app_theme.ThemeContributor
import com.veltanix.manager.features.device_recovery.RecoveryMonitor
import com.veltanix.manager.features.phase_device_name.DeviceNameAccess
import com.veltanix.manager.features.phase_device_readiness.DeviceReadinessProbe
import com.veltanix.manager.features.phase_monitoring.UsbBusySignal
import com.veltanix.manager.features.phase_onboarding.OnboardingFamilyInstaller
import com.veltanix.manager.features.phase_onboarding.ProductOnboarding
import com.veltanix.manager.features.phase_onboarding.ProductTutorials
import com.veltanix.manager.features.phase_monitoring.catalog.MonitoringSourceProvider
import com.veltanix.manager.features.phase_monitoring.engine.MonitoringSourceRunner
import com.veltanix.manager.features.phase_selection.UsbRuntime
import com.veltanix.manager.features.phase_snapshot.ProductSnapshotSource
import com.veltanix.manager.product.ProductDeviceSource
import com.veltanix.manager.product.ProductFamily
import com.veltanix.manager.product.ProductPlugin
import com.veltanix.manager.product.ProductSessionJob
import com.veltanix.manager.product.ProductUsbIds
import com.veltanix.manager.ui_components.menu.ToolMenuContribution
import com.veltanix.manager.ui_components.menu.TrayContribution
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module

/**
 * Supplies the Phase family, its USB ids and its Koin bindings; both properties are getters that
 * hand back the same shared constants on every access.
 */
object PhasePlugin : ProductPlugin {
    override val family: ProductFamily get() = PhaseFamily
    override val usbIds: ProductUsbIds get() = PHASE_USB_IDS

    /**
     * Returns one module; PhaseReceivers, PhaseRecoveryMonitor and PhaseFirmwareUpdate are bound
     * by type alone, so any code can resolve them, while every other binding carries the family
     * qualifier so that other families can bind the same interfaces without a clash.
     */
    override fun koinModules(): List<Module> = listOf(
        module {
            // Every qualified binding below uses this qualifier, so a lookup of those interfaces
            // must pass named(PhaseFamily.name) to find the Phase ones.
            val family = named(PhaseFamily.name)
            // A single instance, so every consumer shares one registry, one polled snapshots flow
            // and one writer count; the second get() resolves the CoroutineScope the constructor
            // takes, which that snapshots flow is shared in.
            single { PhaseReceivers(get<UsbRuntime>().engine, get()) }
            single { PhaseRecoveryMonitor(get(), get()) }
            single { PhaseFirmwareUpdate(get(), get(), get(), get()) }
            // Bound under the qualifier, so the tray and tool-menu bindings and the pairing screen
            // have to resolve it with that same qualifier to get this one instance.
            single(family) { PhasePairing(get(), get(), get()) }
            single<ProductDeviceSource<*>>(family) { PhaseDeviceSource(get()) }
            single<ProductSnapshotSource>(family) { PhaseSnapshotSource(get()) }
            single<DeviceNameAccess>(family) { PhaseDeviceNameAccess(get()) }
            single<DeviceReadinessProbe>(family) { PhaseReadinessProbe(get()) }
            single<UsbBusySignal>(family) { PhaseUsbBusySignal(get()) }
            // Aliases the unqualified PhaseRecoveryMonitor single rather than building a second
            // monitor, so the qualified and unqualified lookups return the same object.
            single<RecoveryMonitor>(family) { get<PhaseRecoveryMonitor>() }
            single<ProductSessionJob>(family) { PhaseRecoveryWatch(get()) }
            single<ProductPeriodicChecks>(family) { PhasePeriodicChecks(get()) }
            single<ThemeContributor>(family) { PhaseThemeContributor(get(), get()) }
            // Both menu contributions resolve to the one PhasePairing instance, so the tray and
            // the tool menu act on the same pairing state.
            single<TrayContribution>(family) { get<PhasePairing>(family) }
            single<ToolMenuContribution>(family) { get<PhasePairing>(family) }
            single<ProductNavigation>(family) { PhaseNavigation() }
            single<MonitoringSourceRunner>(family) { PhaseMonitoringRunner(get()) }
            single<MonitoringSourceProvider>(family) { PhaseMonitoringProvider() }
            single<DevPanel>(family) { PhaseDevPanel(get(), get()) }
            single<AnalyticsInventoryContributor>(family) { PhaseAnalyticsInventory(get(), get()) }
            single<RemoteHealthSource>(family) { PhaseRemoteHealth(get()) }
            single<CrashContextContributor>(family) { PhaseCrashContext(get()) }
            single<ProductOnboarding>(family) { PhaseOnboarding(get(), get()) }
            single<ProductTutorials>(family) { PhaseTutorials() }
            single<OnboardingFamilyInstaller>(family) { PhaseOnboardingInstaller(get()) }
            single<FirmwareStressTarget>(family) { PhaseFirmwareStressTarget(get()) }
        },
    )
}

/** The installed product plugins, for the program's start to pass to InstalledProducts. */
val productPlugins: List<ProductPlugin> = listOf(PhasePlugin)
