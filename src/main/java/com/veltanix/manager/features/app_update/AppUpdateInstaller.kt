package com.veltanix.manager.features.app_update

/** Installs a downloaded update and relaunches the app; what differs between platforms is here. */
interface AppUpdateInstaller {
    /** An explanation to show the user, or `null` if this copy can update itself. */
    fun unsupportedReason(): AppUpdateDisabledReason?

    /** Whether this installer can apply delta updates. */
    val supportsDeltas: Boolean
        get() = false

    /**
     * Why this installer would not use the delta in [payload], or `null` if it would. By default no
     * delta is applied.
     */
    suspend fun deltaBaseProblem(payload: AppUpdatePayload): String? =
        "this installer applies no deltas"

    /** Removes files a previous update left behind. */
    fun discardLeftovers()

    /** Asks for the administrator access an install needs; `null` when this installer asks for none. */
    suspend fun requestAdminAccess(): AppUpdateAdminAnswer? = null

    /**
     * Installs [payload] and relaunches the new version. Never returns normally.
     */
    suspend fun installAndRelaunch(payload: AppUpdatePayload): Nothing

    /**
     * A failure message to show for the update to [version] after the quit, or `null` if there is
     * none.
     */
    suspend fun failureAfterQuit(version: String): String? = null
}
