/*
 * Holds one flag telling whether tray pairing is enabled.
 */
package com.veltanix.manager.features.tray_actions

import com.veltanix.manager.features.phase_selection.PhaseSelectionService
import com.veltanix.manager.product.ProductFamily
import com.veltanix.manager.ui_components.menu.MenuAction
import com.veltanix.phase_manager.resources.Res
import com.veltanix.phase_manager.resources.renew_pairing_tray_menu
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map

data class TrayPairing(val isEnabled: Boolean)

/*
 * Turns selection state into the tray's renew-pairing menu. The flow extension runs the caller's
 * pairing flow only while the selected entry's product type matches the family.
 * distinctUntilChanged stops changes within that family from restarting it, and flatMapLatest
 * cancels it once the selection leaves. A pause clears isEnabled. The row builder maps the
 * resulting nullable pairing to zero or one menu item.
 */

/**
 * Emits the pairing from [pairing] only while an entry of [family] is selected,
 * and null otherwise. The pairing is disabled while auto-selection is paused.
 */
fun PhaseSelectionService.trayPairingWhileSelected(
    family: ProductFamily,
    pairing: () -> Flow<TrayPairing>,
): Flow<TrayPairing?> =
    selectedEntry
        .map { it?.productType == family }
        .distinctUntilChanged()
        .flatMapLatest { selected -> if (selected) pairing() else flowOf(null) }
        .combine(isAutoSelectionPaused) { pairing, paused ->
            pairing?.copy(isEnabled = pairing.isEnabled && !paused)
        }

/**
 * Builds the renew-pairing row, or no rows when there is no pairing.
 */
fun trayPairingRows(
    pairing: TrayPairing?,
    onClick: () -> Unit,
): List<MenuAction> =
    listOfNotNull(
        pairing?.let {
            // A null pairing skips this item, so the list is empty. When the pairing comes from
            // the flow above, enabled already reflects the pause.
            MenuAction.Item(
                label = Res.string.renew_pairing_tray_menu,
                enabled = it.isEnabled,
                onClick = onClick,
            )
        },
    )
