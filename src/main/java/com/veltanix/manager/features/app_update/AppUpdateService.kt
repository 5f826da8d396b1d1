package com.veltanix.manager.features.app_update

import kotlinx.coroutines.flow.StateFlow

/**
 * Defines the supported in-app update operations.
 */
interface AppUpdateService {
    /** Live state of any in-flight update. */
    val progress: StateFlow<AppUpdateProgress>

    /** Reason updates are disabled, or null when installable. */
    val disabledKind: AppUpdateDisabledKind?

    /** Latest availability from the last completed check. */
    val updateAvailabilityFlow: StateFlow<AppUpdateAvailability>

    /**
     * Looks for a compatible update without installing it.
     */
    suspend fun checkForUpdates(): AppUpdateCheckResult

    /**
     * Returns whether a newer version than the installed build is available.
     */
    suspend fun isUpdateAvailable(): Boolean

    /**
     * Installs the latest update and then restarts the app.
     */
    suspend fun triggerUpdateWithReboot(): Result<Unit>

}
