/*
 * Models the workspace's load lifecycle as four exclusive states, where only Ready pairs a
 * workspace with a user id.
 */
package com.veltanix.manager.features.phase_monitoring.prefs

import com.veltanix.manager.features.phase_monitoring.model.MonitoringWorkspace
import java.util.UUID

/** Persisted workspace state. */
sealed interface MonitoringPrefsState {
    /** Workspace not loaded yet. */
    data object Loading : MonitoringPrefsState

    /** No signed-in user. */
    data object SignedOut : MonitoringPrefsState

    /**
     * This is the editable case, unlike ReadOnly, which holds a reason in place of a user id.
     */
    data class Ready(val userId: UUID, val workspace: MonitoringWorkspace) : MonitoringPrefsState

    /** Workspace available for display only; [reason] explains why it can't be edited. */
    data class ReadOnly(val workspace: MonitoringWorkspace, val reason: String) : MonitoringPrefsState
}
