/*
 * Defines every action the app-update feature dispatches through the store. These cover the
 * outcome of an update check, loading release-notes history, showing or previewing what's new, and
 * starting or dismissing an update.
 */
package com.veltanix.manager.features.app_update.redux

import com.veltanix.manager.features.app_update.AppUpdateDescription
import com.veltanix.manager.features.app_update.ReleaseNotesHistory
import com.veltanix.manager.ui_components.dialogBox.PageInformation
import com.veltanix.manager.utils.Action

sealed class AppUpdateAction: Action {
    data object SetNoUpdateAvailable: AppUpdateAction()
    data object SetAppHasBeenUpdated: AppUpdateAction()
    data class ShowWhatsNew(val version: String): AppUpdateAction()
    /**
     * Carries ready-built pages instead of a version to look up; version may be null.
     */
    data class PreviewWhatsNew(val pages: List<PageInformation>, val version: String?): AppUpdateAction()
    data class SetReleaseNotesHistory(val history: ReleaseNotesHistory): AppUpdateAction()
    /**
     * appUpdateAction is nullable, so availability is still reported when no localized description
     * could be loaded for the target version.
     */
    data class SetAppUpdateAvailable(
        val currenAppVersion: String,
        val targetAppVersion: String,
        val appUpdateDescription: AppUpdateDescription?,
    ): AppUpdateAction()
    data class SetAppUpdateDescription(
        val appUpdateDescription: AppUpdateDescription,
        val targetVersionName: String
    ): AppUpdateAction()
    data object SetAppUpdateDismissed: AppUpdateAction()
    data object CheckForUpdates: AppUpdateAction()
    data class StartAppUpdate(
        val currenAppVersion: String,
        val targetAppVersion: String,
    ): AppUpdateAction()
}
