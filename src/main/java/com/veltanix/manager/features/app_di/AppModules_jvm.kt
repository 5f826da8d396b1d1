/*
 * Registers the desktop JVM implementations in a Koin module: the database, onboarding and
 * legacy-file helpers, OS power controls, the monitoring engine and the self-update pipeline. Each
 * `single` is built lazily the first time it is requested and then shared, so the order of
 * declarations does not matter and every `get` resolves its dependency at that moment. All the
 * update pieces take their paths from the one AppUpdateConfig singleton, so the state store,
 * downloader and installers keep their files under the same channel folder. The installer
 * implementation is chosen once, from the desktop platform that is current when it is first
 * resolved.
 */
package com.veltanix.manager.features.app_di

import com.veltanix.manager.features.analytics.AnalyticsManager
import com.veltanix.manager.features.app_database.DatabaseKeyStore
import com.veltanix.manager.features.app_database.PhaseManagerDatabase
import com.veltanix.manager.features.app_database.providePhaseManagerDatabase
import com.veltanix.manager.features.app_dev.OnboardingSkipRepository
import com.veltanix.manager.features.app_dev.OnboardingSkipRepositoryJvm
import com.veltanix.manager.features.app_update.AppUpdateConfig
import com.veltanix.manager.features.app_update.AppUpdateDownloader
import com.veltanix.manager.features.app_update.AppUpdateExit
import com.veltanix.manager.features.app_update.AppUpdateFeed
import com.veltanix.manager.features.app_update.AppUpdateInstaller
import com.veltanix.manager.features.app_update.AppUpdateLocations
import com.veltanix.manager.features.app_update.AppUpdateManifestVerifier
import com.veltanix.manager.features.app_update.AppUpdateStateStore
import com.veltanix.manager.features.app_update.appUpdateConfigFromSystemProperties
import com.veltanix.manager.features.app_update.trustedAppUpdateKeys
import com.veltanix.manager.features.app_update.FileAppUpdateStateStore
import com.veltanix.manager.features.app_update.HttpAppUpdateDownloader
import com.veltanix.manager.features.app_update.HttpAppUpdateFeed
import com.veltanix.manager.features.app_update.MacAppUpdateInstaller
import com.veltanix.manager.features.app_update.UnsupportedAppUpdateInstaller
import com.veltanix.manager.features.app_update.WindowsAppUpdateInstaller
import com.veltanix.manager.features.legacy_app.LegacyAppFiles
import com.veltanix.manager.features.legacy_app.LegacyAppFilesJvm
import com.veltanix.manager.features.os_power.KeepAwake
import com.veltanix.manager.features.os_power.OsTerminationBlock
import com.veltanix.manager.features.os_power.platformKeepAwake
import com.veltanix.manager.features.os_power.platformOsTerminationBlock
import com.veltanix.manager.features.phase_monitoring.MonitoringService
import com.veltanix.manager.features.phase_monitoring.UsbBusySignal
import com.veltanix.manager.features.phase_monitoring.catalog.MonitoringCatalog
import com.veltanix.manager.features.phase_monitoring.engine.MonitoringEngine
import com.veltanix.manager.features.phase_monitoring.engine.MonitoringSourceRunner
import com.veltanix.manager.features.phase_selection.DeviceSources
import com.veltanix.manager.features.phase_selection.PhaseSelectionService
import com.veltanix.manager.product.InstalledProducts
import com.veltanix.manager.utils.DesktopPlatform
import com.veltanix.manager.utils.FileLocations
import java.nio.file.Path
import kotlinx.coroutines.CoroutineScope
import org.koin.core.qualifier.named
import org.koin.dsl.module

// Folder holding the update files of the configured channel.
private fun updateChannelFolder(config: AppUpdateConfig): Path =
    AppUpdateLocations.channelFolder(config.target.channel)

val platformModule = module {
    // The database is opened with the key from DatabaseKeyStore only once, on first resolution,
    // and every later request gets that same instance.
    single<PhaseManagerDatabase> { providePhaseManagerDatabase(DatabaseKeyStore.key) }
    single<OnboardingSkipRepository> { OnboardingSkipRepositoryJvm() }

    single<LegacyAppFiles> {
        // The known locations are read when this singleton is built, while the ledger is a fixed
        // file in the app data folder.
        LegacyAppFilesJvm(
            locations = LegacyAppFilesJvm.currentLocations(),
            recordFile = FileLocations.appDataFolder().resolve("legacy-app.json"),
        )
    }

    // Keeps the OS from sleeping.
    single<KeepAwake> { platformKeepAwake() }
    single<OsTerminationBlock> { platformOsTerminationBlock(windowTitle = "Phase Manager") }

    // Per-family capabilities are looked up under the product family's name; families without one are skipped.
    single<MonitoringService> {
        // Both lists follow the order of InstalledProducts.families. A family that has only one of
        // the two named bindings appears in only one list, so the lists need not line up by index.
        MonitoringEngine(
            scope = get<CoroutineScope>(),
            phaseSelectionService = get<PhaseSelectionService>(),
            usbBusySignals = get<InstalledProducts>().families.mapNotNull {
                getOrNull<UsbBusySignal>(qualifier = named(it.name))
            },
            catalog = get<MonitoringCatalog>(),
            runners = get<InstalledProducts>().families.mapNotNull {
                getOrNull<MonitoringSourceRunner>(qualifier = named(it.name))
            },
        )
    }

    // The update channel comes from system properties; the trusted manifest keys are chosen per channel.
    single<AppUpdateConfig> { appUpdateConfigFromSystemProperties() }
    // The state file sits inside the channel folder, so each channel keeps its own update state.
    single<AppUpdateStateStore> {
        FileAppUpdateStateStore(file = updateChannelFolder(get<AppUpdateConfig>()).resolve("state.json"))
    }
    single<AppUpdateFeed> {
        val config = get<AppUpdateConfig>()
        // The verifier's keys and the feed share one config, so the manifests of a channel are
        // checked against that channel's keys only.
        HttpAppUpdateFeed(
            config = config,
            verifier = AppUpdateManifestVerifier(trustedAppUpdateKeys(config.target.channel)),
        )
    }
    // The downloader gets the same channel folder that the installers' staging, swap, log and
    // marker paths are resolved from.
    single<AppUpdateDownloader> { HttpAppUpdateDownloader(channelFolder = updateChannelFolder(get<AppUpdateConfig>())) }
    single<AppUpdateInstaller> {
        // One exit helper is shared by whichever installer is built. Because deviceSources is a
        // lambda, DeviceSources is resolved only when it is invoked, not when the installer is
        // created.
        val exit = AppUpdateExit(
            analyticsManager = get<AnalyticsManager>(),
            pendingDeviceSaves = get(),
            deviceSources = { get<DeviceSources>() },
        )
        // DesktopPlatform.current is read only when this singleton is first built. Any platform
        // other than macOS or Windows gets an installer that holds just a reason string naming
        // that platform.
        when (DesktopPlatform.current) {
            // The relaunch log, the staging root and the failure marker are separate entries under
            // the same channel folder.
            DesktopPlatform.MacOS -> MacAppUpdateInstaller(
                config = get(),
                exit = exit,
                logFile = updateChannelFolder(get<AppUpdateConfig>()).resolve("relaunch.log"),
                contentsStaging = updateChannelFolder(get<AppUpdateConfig>()).resolve("staging"),
                failureRecord = updateChannelFolder(get<AppUpdateConfig>()).resolve("install-failure.txt"),
            )
            // Windows is given only a swap folder under the channel folder, with no log, staging
            // or marker paths.
            DesktopPlatform.Windows -> WindowsAppUpdateInstaller(
                config = get(),
                exit = exit,
                swapDirectory = updateChannelFolder(get<AppUpdateConfig>()).resolve("swap"),
            )
            else -> UnsupportedAppUpdateInstaller(detail = "no updater for ${DesktopPlatform.current}")
        }
    }
}
