/*
 * Prefs availability for the screen; only ReadOnly carries a reason string.
 */
package com.veltanix.manager.features.phase_monitoring.redux

sealed interface PrefsStatus {
    data object Loading : PrefsStatus
    data object SignedOut : PrefsStatus
    data object Editable : PrefsStatus
    data class ReadOnly(val reason: String) : PrefsStatus
}
