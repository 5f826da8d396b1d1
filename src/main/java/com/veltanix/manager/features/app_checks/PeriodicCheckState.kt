/*
 * Immutable snapshot of one periodic job's status; it starts not relevant, not running, never run,
 * without error.
 */
package com.veltanix.manager.features.app_checks

import kotlin.time.Duration

data class PeriodicCheckState(
    val name: String,
    val interval: Duration,
    val isRelevant: Boolean = false,
    val isRunning: Boolean = false,
    val lastRunAtMillis: Long? = null,
    val lastError: String? = null,
)
