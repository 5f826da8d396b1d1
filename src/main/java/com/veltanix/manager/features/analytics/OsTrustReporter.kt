/*
 * start launches one coroutine in the supplied scope that reports the accepted store under
 * os_store.
 */
package com.veltanix.manager.features.analytics

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/** Logs a single `network_os_trust_used` event with the first non-null value of [acceptedBy]. */
class OsTrustReporter(
    private val acceptedBy: StateFlow<String?>,
    private val analyticsManager: AnalyticsManager,
    private val coroutineScope: CoroutineScope,
) {
    private var job: Job? = null

    fun start() {
        // Once a job exists, even a finished or cancelled one, later calls do nothing, so the
        // event is logged at most once per instance.
        if (job != null) return
        job =
            coroutineScope.launch {
                // Returns at once if a value is already set, otherwise suspends until one appears;
                // first then stops collecting.
                val store = acceptedBy.filterNotNull().first()
                analyticsManager.logEvent(
                    "network_os_trust_used",
                    mapOf("os_store" to store),
                )
            }
    }
}
