/*
 * Turns app service flows into actions for the connection product store. One pipeline combines
 * available phase entries, the current route, device snapshots, onboarding eligibility and device
 * names into screen content. Two more forward the selected serial number and the current account.
 * Each pipeline drops repeated values so the store only sees changes, and all of them run in the
 * scope given to onCreate, so they stop when that scope is cancelled.
 */
package com.veltanix.manager.features.phase_connection_product.redux

import com.veltanix.manager.features.app_navigation.ConnectionProductScreenRouteKey
import com.veltanix.manager.features.app_navigation.Navigator
import com.veltanix.manager.features.phase_device_name.ConnectedDeviceNameService
import com.veltanix.manager.features.phase_onboarding.OnboardingEligibilityService
import com.veltanix.manager.features.phase_selection.PhaseSelectionService
import com.veltanix.manager.features.phase_snapshot.DeviceSnapshotService
import com.veltanix.manager.features.user.UserService
import com.veltanix.manager.utils.Enhancer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach

class ConnectionProductEnhancer(
    private val navigator: Navigator,
    private val phaseSelectionService: PhaseSelectionService,
    private val userService: UserService,
    private val deviceSnapshotService: DeviceSnapshotService,
    private val onboardingEligibilityService: OnboardingEligibilityService,
    private val connectedDeviceNameService: ConnectedDeviceNameService,
) : Enhancer<ConnectionProductAction, ConnectionProductState> {
    /**
     * Starts three independent collectors and returns at once; dispatch is called from those
     * collectors whenever a pipeline emits.
     */
    override fun onCreate(
        scope: CoroutineScope,
        dispatch: (ConnectionProductAction) -> Unit,
        state: StateFlow<ConnectionProductState>,
    ) {
        // combine emits nothing until every source has emitted once, then recomputes on any
        // change. Null results on other routes are filtered out, so the last content stays in
        // state.
        combine(
            phaseSelectionService.availableEntries,
            navigator.routeKeyFlow,
            deviceSnapshotService.snapshots,
            onboardingEligibilityService.eligibility,
            connectedDeviceNameService.names,
        ) { availableEntries, routeKey, snapshots, eligibility, deviceNames ->
            // No content unless the connection product screen is the current route.
            val key = routeKey as? ConnectionProductScreenRouteKey ?: return@combine null
            // Names are looked up in deviceNames from this same emission, so they match the other
            // combined values.
            contentFor(
                entries = availableEntries,
                routeKey = key,
                snapshots = snapshots,
                eligibility = eligibility,
            ) { entry -> connectedDeviceNameService.nameOf(entry, deviceNames) }
        }
            .filterNotNull()
            .distinctUntilChanged()
            .map { ConnectionProductAction.SetContent(it) }
            .onEach(dispatch)
            .launchIn(scope)

        // No selection becomes a null serial. A new entry object with the same serial is not
        // dispatched again.
        phaseSelectionService.selectedEntry
            .map { it?.serialNumber }
            .distinctUntilChanged()
            .map { ConnectionProductAction.SetSelectedSerialNumber(it) }
            .onEach(dispatch)
            .launchIn(scope)

        // Duplicates are compared after mapping, so user changes that leave the account unchanged
        // dispatch nothing.
        userService.currentUser
            .map { it.toConnectionProductAccount() }
            .distinctUntilChanged()
            .map { ConnectionProductAction.SetCurrentAccount(it) }
            .onEach(dispatch)
            .launchIn(scope)
    }
}
