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
        id = userId,
        firstName = firstName.orEmpty(),
        lastName = lastName.orEmpty(),
        djName = djName.orEmpty(),
        email = email.orEmpty(),
        isoCountry = isoCountry.orEmpty(),
        pictureUrl = pictureUrl
    )
} ?: MyAccountState.Account(
    id = UUID.randomUUID(),
    firstName = "",
    lastName = "",
    djName = "",
    email = "",
    isoCountry = "",
    pictureUrl = null
)

/**
 * Returns an entry only when the list holds exactly one and its product type maps to a home route
 * key. Zero or two entries give null.
 */
fun List<PhaseSelectionService.Entry>.autoOpenedEntryOrNull(): PhaseSelectionService.Entry? = this
    .singleOrNull()
    ?.takeIf { it.productType.toHomeRouteKeyOrNull() != null }
