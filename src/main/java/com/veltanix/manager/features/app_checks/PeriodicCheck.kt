package com.veltanix.manager.features.app_checks

import kotlin.time.Duration
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

/** One named background job, run every [interval] while [isRelevant] allows it. */
class PeriodicCheck(
    val name: String,
    val interval: Duration,
    val isRelevant: Flow<Boolean> = flowOf(true),
    val check: suspend () -> Unit,
)
