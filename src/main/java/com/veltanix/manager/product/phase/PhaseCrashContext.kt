/*
 * The family's part of the crash context: the selected receiver's firmware and remotes as last
 * read, or the provider's own values while it has not been read.
 */
package com.veltanix.manager.product.phase

import com.veltanix.manager.features.app_crash_handler.CrashContextContributor
import com.veltanix.manager.features.phase_selection.PhaseSelectionService
import com.veltanix.manager.product.ProductFamily
import kotlinx.coroutines.flow.Flow

class PhaseCrashContext(private val receivers: PhaseReceivers) : CrashContextContributor {
    override val family: ProductFamily get() = PhaseFamily

    override val changes: Flow<*> get() = receivers.snapshots

    override fun selectedDeviceContext(
        entry: PhaseSelectionService.Entry?,
        fallbackConnected: Boolean,
        fallbackFirmware: String?,
    ): Map<String, Any> {
        val snapshot = entry?.let { receivers.snapshots.value[it.serialNumber] }
        return mapOf(
            "connected" to (snapshot != null || fallbackConnected),
            "firmware" to (snapshot?.firmwareVersion ?: fallbackFirmware ?: "unknown"),
        ) + snapshot?.remotes.orEmpty().associate { remote ->
            "remote_${remote.side.name.lowercase()}" to
                "serial=${remote.serial} battery=${remote.batteryPercent} docked=${remote.isDocked} radio=${remote.hasRadioLink} firmware=${remote.firmwareVersion}"
        }
    }
}
