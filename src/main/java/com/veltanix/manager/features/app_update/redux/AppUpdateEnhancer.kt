/*
 * Feeds the app-update store with actions derived from services, starting when the store is
 * created. One coroutine loads the release-notes history for the current locale and dispatches it
 * once. A second collects the update-availability flow and turns each emission into an available,
 * has-been-updated or no-update action. Both run in the supplied scope, so they stop when it is
 * cancelled.
 */
package com.veltanix.manager.features.app_update.redux

import com.veltanix.manager.features.app_localization.AppLocaleService
import com.veltanix.manager.features.app_update.AppInfoRepository
import com.veltanix.manager.features.app_update.AppUpdateService
import com.veltanix.manager.features.app_update.loadAvailableUpdateDescription
import com.veltanix.manager.features.app_update.loadReleaseNotesHistory
import com.veltanix.manager.utils.Enhancer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json

class AppUpdateEnhancer(
    private val appUpdateService: AppUpdateService,
    val appLocaleService: AppLocaleService,
    val appInfoRepository: AppInfoRepository,
    val json: Json
): Enhancer<AppUpdateAction, AppUpdateState> {

    override fun onCreate(
        scope: CoroutineScope,
        dispatch: (AppUpdateAction) -> Unit,
        state: StateFlow<AppUpdateState>,
    ) {
        // Runs independently of the availability collection below, so the history action may
        // arrive before or after the first availability action.
        scope.launch {

            val currentLanguage = appLocaleService.localeState.value.locale

            val history = loadReleaseNotesHistory(
                currentLanguage,
                "1.0.0",
                json
            )

            dispatch(
                AppUpdateAction.SetReleaseNotesHistory(
                    history = history
                )
            )
        }

        appUpdateService.updateAvailabilityFlow
            .onEach { availabilityFromRepo ->

                when (availabilityFromRepo.isAvailable) {
                    true -> {
                        // The description is localized with the locale current when this emission
                        // arrives; a later locale change does not rebuild it.
                        dispatch(
                            AppUpdateAction.SetAppUpdateAvailable(
                                currenAppVersion = availabilityFromRepo.currentVersion,
                                targetAppVersion = availabilityFromRepo.currentVersionFromRepository,
                                appUpdateDescription = loadAvailableUpdateDescription(
                                    availabilityFromRepo,
                                    appLocal = appLocaleService.localeState.value.locale,
                                    json = json
                                ),
                            )
                        )
                    }
                    false -> {
                        // For example, getCurrentAppVersion returning "1.2.0" dispatches
                        // SetAppHasBeenUpdated, while "1.0.0" dispatches SetNoUpdateAvailable.
                        when {
                            // the running app version differs from the one the repository reports
                            "1.0.0" != appInfoRepository.getCurrentAppVersion() -> {
                                dispatch(AppUpdateAction.SetAppHasBeenUpdated)
                            }
                            else -> {
                                dispatch(AppUpdateAction.SetNoUpdateAvailable)
                            }
                        }
                    }
                }
            }
            .launchIn(scope)
    }

    /**
     * Holds no resources of its own; the coroutines started in onCreate end with the scope passed
     * there.
     */
    override fun onDestroy() {
        super.onDestroy()
    }
}
