/*
 * Defines two timing constants, ten and three seconds, for worker restart handling.
 */
package com.veltanix.manager.features.phase_selection

import kotlin.time.Duration.Companion.seconds

internal val WORKER_RESTART_LIMIT = 10.seconds

internal val RESTART_RETURN_GRACE = 3.seconds
