/*
 * The family's app-level capabilities: its periodic bus rescan, its accent colour, and its renew
 * pairing row in the tray and the tool menu.
 */
package com.veltanix.manager.product.phase

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import com.veltanix.manager.features.app_checks.PeriodicCheck
import com.veltanix.manager.features.app_checks.ProductPeriodicChecks
import com.veltanix.manager.features.app_theme.ThemeContributor
import com.veltanix.manager.features.app_theme.ThemePreference
import com.veltanix.manager.features.phase_selection.PhaseSelectionService
import com.veltanix.manager.features.tray_actions.TrayPairing
import com.veltanix.manager.features.tray_actions.trayPairingRows
import com.veltanix.manager.features.tray_actions.trayPairingWhileSelected
import com.veltanix.manager.product.ProductFamily
import com.veltanix.manager.ui_components.dashboard.DashboardRemoteSide
import com.veltanix.manager.ui_components.menu.MenuAction
import com.veltanix.manager.ui_components.menu.ToolMenuContribution
import com.veltanix.manager.ui_components.menu.TrayContribution
import com.veltanix.logger.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlin.time.Duration.Companion.seconds

/** While no receiver is listed, the bus is read again every 30 s. */
class PhasePeriodicChecks(private val receivers: PhaseReceivers) : ProductPeriodicChecks {
    /**
     * Every override in this file returns the singleton PhaseFamily, which ties the check, the
     * theme and the pairing rows to this family.
     */
    override val family: ProductFamily get() = PhaseFamily

    /**
     * The one check asks the engine to re-read the device list every 30 seconds, and its relevance
     * is the connected list mapped to emptiness: with no receiver listed it is true, and with one
     * listed it turns false.
     */
    override val checks: List<PeriodicCheck> = listOf(
        PeriodicCheck(
            name = "phase_usb_rescan",
            interval = 30.seconds,
            isRelevant = receivers.connected.map { it.isEmpty() },
        ) { receivers.engine.refreshDeviceList() },
    )
}

/** The selected receiver's first LED colour. */
class PhaseThemeContributor(
    phaseSelectionService: PhaseSelectionService,
    receivers: PhaseReceivers,
) : ThemeContributor {
    override val family: ProductFamily get() = PhaseFamily

    /**
     * The combine re-runs whenever the selection or the snapshot map changes. It yields null when
     * nothing is selected, when the selected serial has no snapshot yet, or when that snapshot's
     * ledColors is empty, and filterNotNull drops those cases, so only a real colour is ever
     * offered. With ledColors [0xFF0000, 0x00FF00], only 0xFF0000 goes through ledColor.
     */
    override val theme: Flow<ThemePreference> =
        combine(phaseSelectionService.selectedEntry, receivers.snapshots) { entry, snapshots ->
            entry?.let { snapshots[it.serialNumber] }?.ledColors?.firstOrNull()
        }.filterNotNull().map { ThemePreference.PrimaryColor(ledColor(it)) }
}

/** Renews the pairing of both remotes of the selected receiver. */
class PhasePairing(
    private val phaseSelectionService: PhaseSelectionService,
    private val receivers: PhaseReceivers,
    private val scope: CoroutineScope,
) : TrayContribution, ToolMenuContribution {
    override val family: ProductFamily get() = PhaseFamily

    /**
     * Eager sharing starts the list empty at construction and keeps it current from then on, so
     * the tray and the tool menu read a value without waiting. Each pairing row's action calls
     * renew.
     */
    override val rows: StateFlow<List<MenuAction>> =
        phaseSelectionService.trayPairingWhileSelected(PhaseFamily) { flowOf(TrayPairing(isEnabled = true)) }
            .map { trayPairingRows(it) { renew() } }
            .stateIn(scope, SharingStarted.Eagerly, emptyList())

    @Composable
    override fun rememberItems(): List<MenuAction.Item> {
        // Collecting the shared rows recomposes the menu whenever the pairing rows change.
        val rows by rows.collectAsState()
        // The tool menu keeps only the Item entries of the same rows the tray shows and drops
        // every other MenuAction kind.
        return rows.filterIsInstance<MenuAction.Item>()
    }

    fun renew() {
        // Returns without doing anything when nothing is selected or the selected product is not a
        // receiver. The receiver is captured now, so a later change of selection does not redirect
        // the writes.
        val receiver = phaseSelectionService.selectedEntry.value?.underlyingProduct?.asReceiver() ?: return
        // The work is launched in the class's scope, so a menu click does not suspend.
        scope.launch {
            // A failure is only logged with the receiver's serial and is not reported to the
            // caller.
            runCatching {
                // A single write session sets the pairing register to 1 for each remote side,
                // using the side's ordinal as the index. Because runCatching wraps the whole
                // session, a throw on one side skips the sides after it.
                receivers.session(receiver, writes = true) { opened ->
                    DashboardRemoteSide.entries.forEach { opened.writeRegister(REQ_PAIRING, it.ordinal, byteArrayOf(1)) }
                }
            }.onFailure { Logger.warn("Renewing the pairing of ${receiver.lockedSerialNumber} failed: $it") }
        }
    }
}
