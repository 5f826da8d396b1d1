/*
 * Intercepts app-update actions before they reach the reducer. Some actions are forwarded with
 * context.next. Others are turned into side effects that show dialogs, or start work on a private
 * background scope that later emits side effects or dispatches follow-up actions. A check asked
 * from a menu either publishes the update and opens the update screen, or reports the outcome in a
 * dialog with only a close button. Starting an update asks for confirmation on Windows, then
 * streams progress into a loading dialog. What's-new pages are loaded from JSON in the current
 * locale; the automatic variant waits for a suitable moment and is limited to one running job.
 */
package com.veltanix.manager.features.app_update.redux

import com.veltanix.logger.Logger
import com.veltanix.manager.features.app_di.TOP_START_ROUTE_KEY
import com.veltanix.manager.features.app_lifecycle.AppLifecycleService
import com.veltanix.manager.features.app_localization.AppLocaleService
import com.veltanix.manager.features.app_navigation.AppUpdateScreenRouteKey
import com.veltanix.manager.features.app_navigation.Navigator
import com.veltanix.manager.features.app_navigation.SignInScreenRouteKey
import com.veltanix.manager.features.app_navigation.routing.BootCoordinator
import com.veltanix.manager.features.app_update.AppInfoRepository
import com.veltanix.manager.features.app_update.AppUpdateAvailability
import com.veltanix.manager.features.app_update.AppUpdateCheckResult
import com.veltanix.manager.features.app_update.AppUpdateFromWebsite
import com.veltanix.manager.features.app_update.AppUpdateService
import com.veltanix.manager.features.app_update.awaitAutomaticWhatsNewSlot
import com.veltanix.manager.features.app_update.loadAvailableUpdateDescription
import com.veltanix.manager.features.app_update.loadFeatureToShowcaseInfoFromJson
import com.veltanix.manager.features.os_notifications.NotificationManager
import com.veltanix.manager.features.phase_selection.PhaseSelectionService
import com.veltanix.manager.features.user.UserService
import com.veltanix.manager.ui_components.dialogBox.DialogBoxLoadingType
import com.veltanix.manager.ui_components.dialogBox.DialogBoxStateItem
import com.veltanix.manager.ui_components.dialogBox.PageInformation
import com.veltanix.manager.utils.DesktopPlatform
import com.veltanix.manager.utils.Middleware
import com.veltanix.manager.utils.openLinkInBrowser
import com.veltanix.phase_manager.resources.Res
import com.veltanix.phase_manager.resources.app_update_check_failed_description
import com.veltanix.phase_manager.resources.app_update_check_failed_title
import com.veltanix.phase_manager.resources.app_update_modal_progress_description
import com.veltanix.phase_manager.resources.app_update_modal_progress_title
import com.veltanix.phase_manager.resources.app_update_unavailable_description
import com.veltanix.phase_manager.resources.app_update_unavailable_title
import com.veltanix.phase_manager.resources.app_update_up_to_date_description
import com.veltanix.phase_manager.resources.app_update_up_to_date_title
import com.veltanix.phase_manager.resources.app_update_windows_action
import com.veltanix.phase_manager.resources.app_update_windows_description
import com.veltanix.phase_manager.resources.app_update_windows_dismiss
import com.veltanix.phase_manager.resources.app_update_windows_title
import com.veltanix.phase_manager.resources.close
import com.veltanix.phase_manager.resources.menu_whats_new
import com.veltanix.phase_manager.resources.menu_whats_new_version
import com.veltanix.phase_manager.resources.notification_app_update_available_message
import com.veltanix.phase_manager.resources.notification_app_update_available_title
import com.veltanix.phase_manager.resources.update_modal_error_title

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json

import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.getString

class AppUpdateMiddleware(
    internal val appUpdateService: AppUpdateService,
    private val navigator: Navigator,
    private val appInfoRepository: AppInfoRepository,
    private val appLocaleService: AppLocaleService,
    private val json: Json,
    private val notificationManager: NotificationManager,
    private val appLifecycleService: AppLifecycleService,
    private val userService: UserService,
    private val bootCoordinator: BootCoordinator,
    private val phaseSelectionService: PhaseSelectionService,
) :
    Middleware<AppUpdateAction, AppUpdateSideEffect> {

    /**
     * Shared by all background work in this class. It runs on Dispatchers.Default, so navigation
     * started from inside it is moved to Main explicitly, as in openUpdateScreen.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Default)

    override fun onDispatched(
        context: Middleware.Context<AppUpdateAction, AppUpdateSideEffect>,
        action: AppUpdateAction,
    ) {
        // StartAppUpdate, SetAppHasBeenUpdated, ShowWhatsNew, PreviewWhatsNew and CheckForUpdates
        // are consumed here and never forwarded with context.next. SetAppUpdateAvailable and
        // SetAppUpdateDismissed are forwarded, and every unlisted action passes through unchanged.
        when (action) {
            is AppUpdateAction.SetAppUpdateAvailable -> {
                // The notification check runs in the background so the action is forwarded at
                // once. The foreground flag is read as its current value when the coroutine
                // starts, and the notification is shown only if the app is not in the foreground.
                coroutineScope.launch {
                    val appActive = appLifecycleService.isAppInForeground.value
                    if (!appActive) {
                        notificationManager.showNotification(
                            getString(Res.string.notification_app_update_available_title),
                            getString(Res.string.notification_app_update_available_message),
                        )
                    }
                }
                // Forwarded whether or not a notification is shown, so the state records the
                // update in both cases.
                context.next(action)
            }

            is AppUpdateAction.StartAppUpdate -> handleStartAppUpdateAction(action, context)
            is AppUpdateAction.SetAppUpdateDismissed -> handleAppUpdateDismissed(action, context)

            is AppUpdateAction.SetAppHasBeenUpdated -> handleAppHasBeenUpdated(context)
            is AppUpdateAction.ShowWhatsNew -> handleShowWhatsNew(action, context)
            is AppUpdateAction.PreviewWhatsNew -> {
                // An empty page list produces no dialog at all.
                if (action.pages.isNotEmpty()) {
                    context.emitSideEffect(whatsNewDialog(action.pages, action.version))
                }
            }
            is AppUpdateAction.CheckForUpdates -> handleCheckForUpdates(context)

            else -> context.next(action)
        }
    }

    /**
     * Runs an update check asked from a menu: opens the update screen when an update is
     * available, otherwise shows a dialog with the outcome of the check.
     */
    private fun handleCheckForUpdates(context: Middleware.Context<AppUpdateAction, AppUpdateSideEffect>) {
        coroutineScope.launch {
            // The check suspends inside the scope's coroutine, so onDispatched returns before the
            // result is known.
            val result = appUpdateService.checkForUpdates()
            Logger.custom("APP_UPDATE", "Check asked from a menu: $result")
            // Only Available navigates. UpToDate passes result.currentVersion as the only
            // description argument, while Failed and Unavailable show fixed texts without
            // arguments.
            when (result) {
                is AppUpdateCheckResult.Available -> openUpdateScreen(result.availability, context)
                is AppUpdateCheckResult.UpToDate -> context.emitSideEffect(
                    checkResultDialog(
                        Res.string.app_update_up_to_date_title,
                        Res.string.app_update_up_to_date_description,
                        arrayOf(result.currentVersion),
                    )
                )
                is AppUpdateCheckResult.Failed -> context.emitSideEffect(
                    checkResultDialog(
                        Res.string.app_update_check_failed_title,
                        Res.string.app_update_check_failed_description,
                    )
                )
                is AppUpdateCheckResult.Unavailable -> context.emitSideEffect(
                    checkResultDialog(
                        Res.string.app_update_unavailable_title,
                        Res.string.app_update_unavailable_description,
                    )
                )
            }
        }
    }

    /**
     * Publishes [availability] as an available update and navigates to the update screen.
     */
    private suspend fun openUpdateScreen(
        availability: AppUpdateAvailability,
        context: Middleware.Context<AppUpdateAction, AppUpdateSideEffect>,
    ) {
        // availability.currentVersion becomes the target version and currentVersionFromRepository
        // the installed one, and they are passed in that order to SetAppUpdateAvailable.
        val targetVersion = availability.currentVersion
        val currentVersion = availability.currentVersionFromRepository
        val appLanguageCode = appLocaleService.localeState.value.locale
        val updateDescription = loadAvailableUpdateDescription(availability, appLanguageCode, json)
        // Forwarded before navigating, so the state already holds the versions and the description
        // when the update screen opens.
        context.next(AppUpdateAction.SetAppUpdateAvailable(targetVersion, currentVersion, updateDescription))
        // The navigator is called on Main because this suspend function runs inside the
        // Default-dispatcher scope.
        withContext(Dispatchers.Main) {
            navigator.goTo(AppUpdateScreenRouteKey)
        }
    }

    /**
     * descriptionArguments stays null for texts without placeholders. For example, the up-to-date
     * case passes a one-element array holding the installed version.
     */
    private fun checkResultDialog(
        title: StringResource,
        description: StringResource,
        descriptionArguments: Array<Any>? = null,
    ) = AppUpdateSideEffect.ShowAppUpdateCheckResultDialogBox(
        DialogBoxStateItem.Default(
            title = title,
            description = description,
            subtitleArgs = descriptionArguments,
            onClickResourceId = Res.string.close,
        )
    )

    // The running job that shows the news of the installed update; no new one is started
    // while it is still active.
    private var automaticWhatsNew: Job? = null

    private fun handleAppHasBeenUpdated(context: Middleware.Context<AppUpdateAction, AppUpdateSideEffect>) {
        // A repeated SetAppHasBeenUpdated is ignored while a job is still active. Once that job
        // has finished or been cancelled, a new one can start.
        if (automaticWhatsNew?.isActive == true) {
            return
        }

        automaticWhatsNew = coroutineScope.launch {
            val appLanguageCode = appLocaleService.localeState.value.locale
            val lastVersion = "1.0.0"
            val featureInfoPages = loadFeatureToShowcaseInfoFromJson(appLanguageCode, lastVersion, json)
            Logger.custom("APP_UPDATE", "Has app been updated, featureInfoPages: ${featureInfoPages.size}")
            // When no pages are loaded, there is no waiting and no dialog, but the version is
            // still stored below.
            if (featureInfoPages.isNotEmpty()) {
                // Wait until navigation, boot, user and selection state allow showing the news.
                awaitAutomaticWhatsNewSlot(
                    navigator.routeKeyFlow,
                    phaseSelectionService.availableEntries.map { it.size },
                    bootCoordinator.state,
                    userService.currentUser.map { it != null },
                    phaseSelectionService.isAutoSelectionPaused,
                )
                // A null version selects the plain what's-new title with no arguments.
                context.emitSideEffect(whatsNewDialog(featureInfoPages, null))
            }
            // Stored only after the dialog side effect, or right away when there were no pages. If
            // the wait above never finishes, this line is never reached.
            appInfoRepository.setAppVersion(lastVersion)
        }
    }

    private fun handleShowWhatsNew(
        action: AppUpdateAction.ShowWhatsNew,
        context: Middleware.Context<AppUpdateAction, AppUpdateSideEffect>,
    ) {
        // Unlike the automatic path, there is no waiting here. Every ShowWhatsNew loads its pages
        // and emits a dialog as soon as they are read, so repeated actions can each emit one.
        coroutineScope.launch {
            val isFirstVersion = action.version == "1.0.0"
            if (isFirstVersion) {
                // "1.0.0" - cancel the automatic What's New job if present, then store the version
                automaticWhatsNew?.cancelAndJoin()
                // cancelAndJoin suspends until the job has finished, so the automatic job cannot overlap
                // with storing the version.
                appInfoRepository.setAppVersion("1.0.0")
            }
            val appLanguageCode = appLocaleService.localeState.value.locale
            val featureInfoPages = loadFeatureToShowcaseInfoFromJson(
                appLanguageCode,
                action.version,
                json,
            )
            // An empty list emits nothing, so no dialog is shown for versions without showcase entries.
            if (featureInfoPages.isNotEmpty()) {
                // For "1.0.0" the dialog gets a null version; every other version is passed through.
                context.emitSideEffect(whatsNewDialog(featureInfoPages, if (isFirstVersion) null else action.version))
            }
        }
    }

    /**
     * For example, version "2.1" gives the versioned title with titleArguments ["2.1"], while null
     * gives the plain title with an empty list through listOfNotNull.
     */
    private fun whatsNewDialog(
        featureInfoPages: List<PageInformation>,
        version: String?,
    ) =
        AppUpdateSideEffect.ShowNewAppFeatureDialogBox(
            DialogBoxStateItem.PagerList(
                headerTitle = if (version == null) Res.string.menu_whats_new else Res.string.menu_whats_new_version,
                headerTitleArgs = listOfNotNull(version),
                pageListInformation = featureInfoPages,
            ),
        )

    private fun handleStartAppUpdateAction(
        action: AppUpdateAction.StartAppUpdate,
        context: Middleware.Context<AppUpdateAction, AppUpdateSideEffect>,
    ) {
        Logger.custom("APP_UPDATE", "Start app update action")
        // On Windows the update waits for confirmation. onConfirm runs doAppUpdate, and onCancel
        // forwards SetAppUpdateDismissed with context.next rather than passing it back through
        // onDispatched.
        if (DesktopPlatform.current.isWindows()) {
            /*
             * Ask user to confirm app update
             */
            context.emitSideEffect(
                AppUpdateSideEffect.AskForAppUpdateWindowsDialogBox(
                    DialogBoxStateItem.Default(
                        title = Res.string.app_update_windows_title,
                        description = Res.string.app_update_windows_description,
                        subtitleArgs = arrayOf(action.targetAppVersion, action.currenAppVersion),
                        onDismissResourceId = Res.string.app_update_windows_dismiss,
                        onDismiss = {
                            context.next(AppUpdateAction.SetAppUpdateDismissed)
                        },
                        onClickResourceId = Res.string.app_update_windows_action,
                        onClick = {
                            doAppUpdate(context)
                        },
                    ),
                ),
            )
        } else {
            doAppUpdate(context)
        }
    }

    private fun doAppUpdate(context: Middleware.Context<AppUpdateAction, AppUpdateSideEffect>) {
        // An indeterminate progress dialog (null progress) is shown at once, before the service
        // reports any value.
        context.emitSideEffect(progressDialog(null))

        coroutineScope.launch {
            // A child job collects progress while the parent coroutine suspends in the update
            // call. Each reported value replaces the progress dialog.
            val progressUpdates = launch {
                observeAppUpdateProgress(context)
            }

            val res = appUpdateService.triggerUpdateWithReboot()
            // Collection is cancelled and awaited before the result is handled, so a late progress
            // value cannot overwrite the dismissal or error dialog emitted below.
            progressUpdates.cancelAndJoin()

            // A success emits nothing more here. AppUpdateFromWebsite closes the dialog and opens
            // its url only when it is non-null. Any other failure replaces the progress dialog
            // with an error state.
            res.exceptionOrNull()?.let { ex ->
                if (ex is AppUpdateFromWebsite) {
                    context.emitSideEffect(AppUpdateSideEffect.DismissDialogBox)
                    ex.url?.let(::openLinkInBrowser)
                } else {
                    context.emitSideEffect(
                        AppUpdateSideEffect.ShowAppUpdateProgressDialogBox(
                            DialogBoxStateItem.Loading(
                                title = Res.string.update_modal_error_title,
                                loadingType = DialogBoxLoadingType.Error,
                            ),
                        ),
                    )
                }
            }
        }
    }

    /**
     * A null progress means indeterminate, and a value from progressUpdates is passed through as
     * it is. The dialog stays dismissible while the update runs.
     */
    internal fun progressDialog(progress: Float?) = AppUpdateSideEffect.ShowAppUpdateProgressDialogBox(
        DialogBoxStateItem.Loading(
            title = Res.string.app_update_modal_progress_title,
            message = Res.string.app_update_modal_progress_description,
            loadingType = DialogBoxLoadingType.Loading(progress),
            isLocked = false,
        ),
    )

    private fun handleAppUpdateDismissed(
        action: AppUpdateAction.SetAppUpdateDismissed,
        context: Middleware.Context<AppUpdateAction, AppUpdateSideEffect>,
    ) {
        // The reducer sees the dismissal before navigation happens. The current user is read once,
        // as it stands at that moment: a signed-in user goes to the top start route, and anyone
        // else goes to the sign-in screen.
        context.next(action)
        if (userService.currentUser.value != null) {
            navigator.goTo(TOP_START_ROUTE_KEY)
        } else {
            navigator.goTo(SignInScreenRouteKey())
        }
    }
}
