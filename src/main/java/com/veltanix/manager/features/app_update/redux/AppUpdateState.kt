/*
 * Holds the update feature's state: whether an update is offered or dismissed, its description,
 * the installed and target version names, and past release notes. The two extension functions read
 * this state and move it forward, and the reducer in the view model calls withAvailableUpdate
 * whenever an update is reported.
 */
package com.veltanix.manager.features.app_update.redux

import com.veltanix.manager.features.app_update.AppUpdateDescription
import com.veltanix.manager.features.app_update.ReleaseNotesHistory
import com.veltanix.manager.utils.State

data class AppUpdateState(
    val status: AppUpdateStatus,
    val appUpdateDescription: AppUpdateDescription?,
    val currentVersionName: String?,
    val targetVersionName: String?,
    val releaseNotesHistory: ReleaseNotesHistory = ReleaseNotesHistory(),
) : State {

    sealed interface AppUpdateStatus {
        data object Idle : AppUpdateStatus
        data class AppUpdateAvailable(
            val dismissed: Boolean,
        ) : AppUpdateStatus
    }
}

/**
 * True only for an available update that has not been dismissed, so Idle and a dismissed update
 * both give false.
 */
fun AppUpdateState.isUpdateOffered(): Boolean {
    val updateAvailable = status as? AppUpdateState.AppUpdateStatus.AppUpdateAvailable
    return updateAvailable != null && !updateAvailable.dismissed
}

fun AppUpdateState.withAvailableUpdate(
    action: AppUpdateAction.SetAppUpdateAvailable,
): AppUpdateState {
    val currentStatus = status
    val alreadyDismissedForThisVersion =
        currentStatus is AppUpdateState.AppUpdateStatus.AppUpdateAvailable &&
            currentStatus.dismissed &&
            targetVersionName == action.targetAppVersion

    // If the same target is reported again, for example 2.1 was dismissed and 2.1 arrives again,
    // this returns the state unchanged so the dismissal holds. Any other target resets dismissed
    // to false.
    if (alreadyDismissedForThisVersion) {
        return this
    }

    return copy(
        status = AppUpdateState.AppUpdateStatus.AppUpdateAvailable(dismissed = false),
        appUpdateDescription = action.appUpdateDescription,
        currentVersionName = action.currenAppVersion,
        targetVersionName = action.targetAppVersion,
    )
}
