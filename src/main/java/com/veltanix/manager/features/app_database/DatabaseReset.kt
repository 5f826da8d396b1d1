package com.veltanix.manager.features.app_database

import com.veltanix.manager.features.analytics.clipForAnalytics

/**
 * One occasion on which the local database was discarded, reported to analytics.
 *
 * 	[reason] values form a small closed set and are safe to ship as an analytics dimension;
 * 	[error] and [keyStored] add detail when they are known.
 */
@ConsistentCopyVisibility
data class DatabaseReset internal constructor(
    private val reason: DatabaseResetReason,
    private val error: String? = null,
    private val keyStored: Boolean? = null,
) {

    /** The properties sent with the analytics event. */
    fun analyticsProperties(): Map<String, String> = buildMap {
        this["reason"] = reason.analyticsValue

        error?.let { this["error"] = it.clipForAnalytics() }

        keyStored?.let { this["key_stored"] = it.toString() }
    }
}
