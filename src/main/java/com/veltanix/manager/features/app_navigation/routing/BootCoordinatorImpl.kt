/*
 * Runs the app's start-up work and publishes a boot state that begins at RUNNING. One start call
 * imports a legacy session and then refreshes the profile, while an app-update probe runs
 * alongside. The state moves to READY or APP_UPDATE_REQUIRED only once both the probe and the
 * import have settled. onGateApplied later turns APP_UPDATE_REQUIRED into READY.
 */
package com.veltanix.manager.features.app_navigation.routing

import com.veltanix.logger.Logger
import com.veltanix.manager.features.analytics.AnalyticsManager
import com.veltanix.manager.features.app_update.AppUpdateService
import com.veltanix.manager.features.legacy_app.LegacyAppService
import com.veltanix.manager.features.user.UserRepository
import com.veltanix.manager.features.user.UserService
import java.util.concurrent.CancellationException
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class BootCoordinatorImpl(
    private val scope: CoroutineScope,
    private val appUpdateService: AppUpdateService,
    private val userService: UserService,
    private val userRepository: UserRepository,
    private val analyticsManager: AnalyticsManager,
    private val legacyAppService: LegacyAppService,
) : BootCoordinator {
    private val mutableState = MutableStateFlow(BootState.RUNNING)

    override val state: StateFlow<BootState> = mutableState.asStateFlow()
    private val isStarted = MutableStateFlow(false)

    override fun start() {
        // The atomic compare-and-set lets only the first start call proceed, so repeated calls
        // never launch the jobs twice.
        if (!isStarted.compareAndSet(expect = false, update = true)) return

        val legacySessionImportJob: Deferred<Unit> =
            scope.async { importLegacySession() }

        // The profile refresh waits for the legacy import, so it runs against whatever session
        // that import stored.
        scope.launch {
            legacySessionImportJob.await()
            refreshProfile()
        }
        // The probe runs at the same time as the import, but the result is published only after
        // the import finishes or times out. At most about 10 s can pass before the state leaves
        // RUNNING.
        scope.launch {
            val nextState = resolveAppUpdateGate()
            legacySessionImportJob.await()
            mutableState.value = nextState
        }
    }

    /**
     * This has an effect only from APP_UPDATE_REQUIRED. Calling it while RUNNING or READY leaves
     * the state unchanged.
     */
    override fun onGateApplied() {
        mutableState.update { current ->
            when (current) {
                BootState.APP_UPDATE_REQUIRED -> BootState.READY
                else -> current
            }
        }
    }

    private suspend fun importLegacySession() {
        // didFinish is true when the block completes, even if the import threw and was logged. It
        // is null when the 10 s limit expires.
        val didFinish = withTimeoutOrNull(LEGACY_SESSION_IMPORT_TIMEOUT) {
            try {
                legacyAppService.importLegacySession()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Logger.error("Legacy session import failed", e)
            }

            true
        }

        if (didFinish == null) Logger.warn("Legacy session import timed out")
    }

    /**
     * A failed refresh only logs. The previously stored profile is left as it was.
     */
    private suspend fun refreshProfile() {
        userService
            .refreshCurrentUser()
            .onSuccess { profile -> userRepository.writeUserProfile(profile) }
            .onFailure {
                Logger.info("Launch profile refresh failed; the stored session is unchanged")
            }
    }

    private suspend fun resolveAppUpdateGate(): BootState {
        val probe =
            scope.async(Dispatchers.IO) {
                runCatching { appUpdateService.isUpdateAvailable() }.getOrDefault(false)
            }
        // This is true only if the probe returns true within 1.5 s. A timeout yields null and a
        // thrown error yields false, and both count as no update.
        val isUpdateAvailable = withTimeoutOrNull(APP_UPDATE_PROBE_TIMEOUT) { probe.await() } == true

        analyticsManager.logEvent(
            eventType = "app_update_check_on_start",
            properties =
                appUpdateCheckOnStartProperties(
                    isUpdateAvailable = isUpdateAvailable,
                    disabledKind = appUpdateService.disabledKind,
                ),
        )

        return if (isUpdateAvailable) BootState.APP_UPDATE_REQUIRED else BootState.READY
    }

    private companion object {
        val APP_UPDATE_PROBE_TIMEOUT = 1500.milliseconds
        val LEGACY_SESSION_IMPORT_TIMEOUT = 10.seconds
    }
}
