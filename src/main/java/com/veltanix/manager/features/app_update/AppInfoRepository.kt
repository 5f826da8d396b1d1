package com.veltanix.manager.features.app_update

import com.veltanix.manager.features.analytics.AppContext

/**
 * Repository interface for managing application metadata and preferences.
 *
 * The implementation should make use of the [AppPrefDao] to interact with the database
 * and manage [AppPrefEntity] entities.
 */
interface AppInfoRepository {
    /**
     * Provides an [AppContext] object containing the application context metadata.
     *
     * This method assembles the application information from the current application state
     * and the system environment. It retrieves the application version, operating system details,
     * device model and brand, system architecture, as well as other relevant identifiers like
     * the installation and session IDs.
     *
     * @return An instance of [AppContext] containing the application metadata.
     */
    suspend fun getAppContext(): AppContext

    /**
     * Updates the app version in the database.
     */
    suspend fun setAppVersion(appVersion: String)

    /**
     * Retrieves the current app version from the database.
     */
    suspend fun getCurrentAppVersion(): String?

    /**
     * Retrieves the preferred localisation from the database.
     */
    suspend fun getPreferredLocalisation(): String?

    /**
     * Updates the preferred localisation in the database.
     */
    suspend fun setPreferredLocalisation(value: String?)
}
