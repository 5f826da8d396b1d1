/*
 * Holds a flow that starts at false and is exposed read-only, for runtimes that have no
 * restartable worker.
 */
package com.veltanix.manager.features.phase_selection

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

internal val noWorkerRestart: StateFlow<Boolean> = MutableStateFlow(false)
