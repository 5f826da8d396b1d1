/*
 * Runs the update feature as a reducer. The middleware and enhancer are built here from the
 * injected services and handed to ReduxViewModel, and reduce turns each action into the next
 * AppUpdateState. The state starts Idle, with no description or version names and an empty release
 * notes history. Every branch builds on currentState, so it changes only the fields its
 * action names.
 */
package com.veltanix.manager.features.app_update.redux

import com.veltanix.manager.features.app_lifecycle.AppLifecycleService
import com.veltanix.manager.features.app_localization.AppLocaleService
import com.veltanix.manager.features.app_navigation.Navigator
import com.veltanix.manager.features.app_navigation.routing.BootCoordinator
import com.veltanix.manager.features.app_update.AppInfoRepository
import com.veltanix.manager.features.app_update.AppUpdateService
import com.veltanix.manager.features.os_notifications.NotificationManager
import com.veltanix.manager.features.phase_selection.PhaseSelectionService
import com.veltanix.manager.features.user.UserService
import com.veltanix.manager.utils.ReduxViewModel

import kotlinx.serialization.json.Json

class AppUpdateViewModel(
    navigator: Navigator,
    notificationManager: NotificationManager,
    appLifecycleService: AppLifecycleService,
    appUpdateService: AppUpdateService,
    appLocaleService: AppLocaleService,
    appInfoRepository: AppInfoRepository,
    userService: UserService,
    bootCoordinator: BootCoordinator,
    phaseSelectionService: PhaseSelectionService,
    json: Json,
) : ReduxViewModel<AppUpdateState, AppUpdateAction, AppUpdateSideEffect>(
    initialState = AppUpdateState(
        status = AppUpdateState.AppUpdateStatus.Idle,
        appUpdateDescription = null,
        currentVersionName = null,
        targetVersionName = null,
    ),
    middlewares = {
        listOf(
            AppUpdateMiddleware(
                appUpdateService = appUpdateService,
                navigator = navigator,
                appInfoRepository = appInfoRepository,
                appLocaleService = appLocaleService,
                json = json,
                notificationManager = notificationManager,
                appLifecycleService = appLifecycleService,
                userService = userService,
                bootCoordinator = bootCoordinator,
                phaseSelectionService = phaseSelectionService,
            ),
        )
    },
    enhancers = listOf(
        AppUpdateEnhancer(
            appUpdateService = appUpdateService,
            appLocaleService = appLocaleService,
            appInfoRepository = appInfoRepository,
            json = json,
        ),
    ),
) {
    // SetNoUpdateAvailable returns to Idle but keeps the description and version names. A later
    // SetAppUpdateAvailable, even for the same target, then starts with dismissed false, because
    // the status is no longer AppUpdateAvailable.
    override fun reduce(action: AppUpdateAction): AppUpdateState {
        // SetAppUpdateDescription replaces the description and target version but leaves status
        // alone, and a later SetAppUpdateAvailable compares against that new target name. Actions
        // not listed here go to unhandled.
        return when (action) {
            is AppUpdateAction.SetNoUpdateAvailable -> currentState.copy(
                status = AppUpdateState.AppUpdateStatus.Idle,
            )
            is AppUpdateAction.SetAppUpdateAvailable -> currentState.withAvailableUpdate(action)
            is AppUpdateAction.SetAppUpdateDescription -> currentState.copy(
                appUpdateDescription = action.appUpdateDescription,
                targetVersionName = action.targetVersionName,
            )
            is AppUpdateAction.SetReleaseNotesHistory -> currentState.copy(
                releaseNotesHistory = action.history,
            )
            is AppUpdateAction.SetAppUpdateDismissed -> currentState.let { state ->
                val updateAvailable = state.status as? AppUpdateState.AppUpdateStatus.AppUpdateAvailable
                // Dismissing while Idle returns the state as it is, so a dismissal can't be stored
                // before an update exists.
                if (updateAvailable == null) {
                    state
                } else {
                    // Only the dismissed flag changes. The version names stay, and
                    // withAvailableUpdate compares them to keep a repeat report of the same target
                    // hidden.
                    state.copy(status = updateAvailable.copy(dismissed = true))
                }
            }
            else -> unhandled(action)
        }
    }
}
