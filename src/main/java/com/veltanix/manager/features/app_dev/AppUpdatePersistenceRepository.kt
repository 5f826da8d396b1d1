/*
 * Reads, writes and clears persisted app-update settings; reading yields null when absent.
 */
package com.veltanix.manager.features.app_dev

interface AppUpdatePersistenceRepository {

    fun readAppUpdateSettings(): AppUpdateSettings?

    fun writeAppUpdateSettings(settings: AppUpdateSettings)

    fun clearSettings()

    companion object {}
}
