/*
 * Sealed result type naming what holds the device; the legacy app variant carries an optional
 * version.
 */
package com.veltanix.manager.features.device_conflict

/**
 * Identifies which process currently holds the device, so the caller can
 * suggest the right action.
 */
sealed interface ConflictCulprit {

    data class LegacyPhaseManager(val version: String?) : ConflictCulprit
}
