/*
 * Builds the screen's content and account values from device entries and user data. contentFor
 * chooses between a pending auto-open, an empty screen and a device list. It relies on
 * autoOpenedEntryOrNull to find the one routable entry. toConnectionProductAccount maps a user to
 * an account and falls back to a blank one.
 */
package com.veltanix.manager.features.phase_connection_product.redux

import com.veltanix.manager.features.app_navigation.ConnectionProductScreenRouteKey
import com.veltanix.manager.features.app_navigation.routing.toHomeRouteKeyOrNull
import com.veltanix.manager.features.phase_onboarding.OnboardingEligibility
import com.veltanix.manager.features.phase_selection.PhaseSelectionService
import com.veltanix.manager.features.phase_snapshot.DeviceSnapshot
import com.veltanix.manager.features.user.UserEntity
import com.veltanix.manager.features.user_my_account.redux.MyAccountState

import java.util.UUID
import com.veltanix.manager.features.app_navigation.Navigator
import com.veltanix.manager.features.phase_device_name.ConnectedDeviceNameService
import com.veltanix.manager.features.phase_onboarding.OnboardingEligibilityService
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

internal fun contentFor(
    availableEntries: List<PhaseSelectionService.Entry>,
    routeKey: ConnectionProductScreenRouteKey,
    snapshots: Map<String, DeviceSnapshot?>,
    eligibility: Map<String, OnboardingEligibility?>,
    nameOf: (PhaseSelectionService.Entry) -> String
): ConnectionProductState.Content {
    val autoOpenedEntry = availableEntries.autoOpenedEntryOrNull()
    // Auto-open applies only when the route allows redirects and the eligibility map has a key for
    // the serial. A key whose value is null still counts.
    val freshEntryToAutoOpen = autoOpenedEntry?.takeIf {
        !routeKey.preventAutoRedirect && eligibility.containsKey(it.serialNumber)
    }

    // Order matters here. With one routable, eligible device, Pending wins over Devices, even
    // though the list isn't empty.
    return when {
        freshEntryToAutoOpen != null -> ConnectionProductState.Content.Pending
        availableEntries.isEmpty() -> ConnectionProductState.Content.NoDevices
        else -> ConnectionProductState.Content.Devices(
            availableEntries.map {
                // A serial with no entry in snapshots gets a null snapshot.
                ConnectionProductState.Product(
                    name = nameOf(it),
                    serialNumber = it.serialNumber,
                    productType = it.productType,
                    snapshot = snapshots[it.serialNumber]
                )
            }
        )
    }
}

/**
 * A null receiver yields a blank account with a random id, so each call for a missing user gives a
 * different id.
 */
fun UserEntity?.toConnectionProductAccount(): MyAccountState.Account = this?.run {
    MyAccountState.Account(
        userId = userId,
        firstName = firstName.orEmpty(),
        lastName = lastName.orEmpty(),
        djName = djName.orEmpty(),
        email = email.orEmpty(),
        isoCountry = isoCountry.orEmpty(),
        profilePictureUrl = pictureUrl
    )
} ?: MyAccountState.Account(
    userId = UUID.randomUUID(),
    firstName = "",
    lastName = "",
    djName = "",
    email = "",
    isoCountry = "",
    profilePictureUrl = null
)

/**
 * Returns an entry only when the list holds exactly one and its product type maps to a home route
 * key. Zero or two entries give null.
 */
fun List<PhaseSelectionService.Entry>.autoOpenedEntryOrNull(): PhaseSelectionService.Entry? = this
    .singleOrNull()
    ?.takeIf { it.productType.toHomeRouteKeyOrNull() != null }

/*
 * Turns app service flows into actions for the connection product store. One pipeline combines
 * available phase entries, the current route, device snapshots, onboarding eligibility and device
 * names into screen content. Two more forward the selected serial number and the current account.
 * Each pipeline drops repeated values so the store only sees changes, and all of them run in the
 * scope given to onCreate, so they stop when that scope is cancelled.
 */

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
                availableEntries = availableEntries,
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
