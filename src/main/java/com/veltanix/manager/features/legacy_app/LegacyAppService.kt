package com.veltanix.manager.features.legacy_app

/**
 * Migration support for users coming from the previous app.
 */
interface LegacyAppService {
    /**
     * True iff the on-device record flags this as a legacy install, or traces of the legacy
     * app were found when the service was created.
     */
    fun isLegacyInstallation(): Boolean

    /**
     * Tries to import the legacy app's session. Returns null once the import has been settled;
     * otherwise returns the result of this attempt. Final results settle the import, so every
     * later call returns null.
     */
    suspend fun importLegacySession(): LegacySessionImport?
}
