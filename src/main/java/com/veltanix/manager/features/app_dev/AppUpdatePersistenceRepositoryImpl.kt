/*
 * Keeps AppUpdateSettings as one JSON string under a single key in a Java user preferences node,
 * using the injected Json to encode and decode. Writes and clears flush at once, so the change
 * reaches the backing store before the call returns.
 */
package com.veltanix.manager.features.app_dev

import java.util.prefs.Preferences

import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * dev storage settings
 */
class AppUpdatePersistenceRepositoryImpl(private val json: Json) : AppUpdatePersistenceRepository {

    /**
     * A per-user node shared by every instance, so saved settings outlive a restart.
     */
    private val prefs = Preferences.userRoot().node("app-update-dev-settings")
    private val appUpdateSettingsKey = "app-update-settings"

    /**
     * Fetches the app's saved dev settings.
     * @return an [AppUpdateSettings] instance, or null if none is saved.
     */
    override fun readAppUpdateSettings(): AppUpdateSettings? =
        prefs.get(appUpdateSettingsKey, null)
            ?.let {
                json.decodeFromString<AppUpdateSettings>(it)
            }

    /**
     * Persists the dev settings.
     * @param settings Instance of [AppUpdateSettings] to persist.
     */
    override fun writeAppUpdateSettings(settings: AppUpdateSettings) {
        prefs.put(appUpdateSettingsKey, json.encodeToString<AppUpdateSettings>(settings))
        prefs.flush()
    }

    /**
     * Clears the app's dev settings.
     */
    override fun clearSettings() {
        // Removes every key in the node, not only appUpdateSettingsKey.
        prefs.clear()
        prefs.flush()
    }

}
