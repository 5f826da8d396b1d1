/*
 * Stands in as the installer where updates cannot be applied: it reports one fixed UNSUPPORTED_OS
 * reason, has nothing to clean up, and throws if an install is attempted anyway.
 */
package com.veltanix.manager.features.app_update

/**
 * Fallback for operating systems with no installer. Every stage reports the
 * named reason up front instead of failing at apply time.
 */
class UnsupportedAppUpdateInstaller(detail: String) : AppUpdateInstaller {

    private val reason = AppUpdateDisabledReason(
        kind = AppUpdateDisabledKind.UNSUPPORTED_OS,
        detail = detail,
    )

    override fun unsupportedReason(): AppUpdateDisabledReason = reason

    override fun discardLeftovers() {}

    /**
     * Throws IllegalStateException carrying the detail text, so the Nothing return type holds and
     * no install step ever runs.
     */
    override suspend fun installAndRelaunch(payload: AppUpdatePayload): Nothing =
        error(reason.detail)
}
