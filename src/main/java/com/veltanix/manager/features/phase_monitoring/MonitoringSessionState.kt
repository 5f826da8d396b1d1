package com.veltanix.manager.features.phase_monitoring

import kotlinx.collections.immutable.ImmutableList

/**
 * State of a monitoring session.
 */
sealed interface MonitoringSessionState {
    /** Not running. */
    data object Idle : MonitoringSessionState

    /** Starting up. */
    data object Starting : MonitoringSessionState

    /** Recording [seriesCount] series from [devices]. */
    data class Recording(
        val devices: ImmutableList<MonitoringDevice>,
        private val startedAtEpochMs: Long,
        val seriesCount: Int,
        private val scheduleEndEpochMs: Long?,
    ) : MonitoringSessionState

    /** The session failed for [reason]. */
    data class Failed(
        val reason: String,
    ) : MonitoringSessionState
}
