/*
 * Decides whether to propose linking the selected device to the signed-in account, and keeps count
 * of refusals. The candidate builder looks up the selected serial in the connected set and in the
 * ownership, eligibility, decline and asked collections. It passes those results to the yes/no
 * policy and returns a candidate carrying the serial and family only when the policy agrees. The
 * refusal counter adds one per refusal: a serial not yet present goes to 1, and one at 2 goes to
 * 3.
 */
package com.veltanix.manager.features.product_link_prompt

import com.veltanix.manager.features.app_navigation.DomainNavKey
import com.veltanix.manager.features.app_navigation.routing.RouteClass
import com.veltanix.manager.features.app_navigation.routing.productTypeOrNull
import com.veltanix.manager.features.phase_onboarding.DeviceOwnership
import com.veltanix.manager.features.phase_onboarding.OnboardingEligibility
import com.veltanix.manager.features.phase_selection.PhaseSelectionService
import com.veltanix.manager.product.ProductFamily

/**
 * Whether the account-scoped prompt to link the selected device applies to this screen.
 *
 * The prompt shows when a signed-in account is on the family home screen ([routeClass] is
 * [RouteClass.FAMILY_HOME]) whose [routeProductType] matches [selectedProductType], the selected
 * device is connected, claimed and unlinked, and it was neither refused nor already asked about in
 * this session.
 */
internal fun shouldAskToLinkProduct(
    routeClass: RouteClass,
    routeProductType: ProductFamily?,
    isSignedIn: Boolean,
    selectedProductType: ProductFamily?,
    isSelectedDeviceConnected: Boolean,
    ownership: DeviceOwnership?,
    isClaimed: Boolean,
    isRefused: Boolean,
    isAlreadyAskedThisSession: Boolean,
): Boolean {
    if (!isSignedIn) return false
    if (routeClass != RouteClass.FAMILY_HOME) return false
    // A null selected family fails here even when the route family is also null, so two unknown
    // families never count as a match.
    if (selectedProductType == null || routeProductType != selectedProductType) return false
    if (!isSelectedDeviceConnected) return false
    // A missing ownership entry arrives as null and fails, since only UNLINKED passes.
    if (!isClaimed || ownership != DeviceOwnership.UNLINKED) return false
    if (isRefused || isAlreadyAskedThisSession) return false
    return true
}

/**
 * The link prompt's decision, wired from already-loaded state. The ownership and claim maps are keyed
 * by serial number, so each is read for the selected device specifically. `null` means no candidate.
 */
internal fun linkPromptCandidate(
    route: DomainNavKey,
    selected: PhaseSelectionService.Entry?,
    connectedSerialNumbers: Set<String>,
    ownership: Map<String, DeviceOwnership>,
    eligibility: Map<String, OnboardingEligibility>,
    declines: Map<String, Int>,
    askedSerialNumbers: Set<String>,
    isSignedIn: Boolean,
): LinkPromptCandidate? {
    // Without a selection there is no candidate, and none of the maps is consulted.
    val sn = selected?.serialNumber ?: return null
    // Refusal is tested by the serial being a key in declines, not by its count, so a single
    // recorded refusal is enough to suppress the prompt for that serial.
    val apply = shouldAskToLinkProduct(
        routeClass = route.routeClass(),
        routeProductType = productTypeOrNull(route),
        isSignedIn = isSignedIn,
        selectedProductType = selected.productType,
        isSelectedDeviceConnected = sn in connectedSerialNumbers,
        ownership = ownership[sn],
        isClaimed = eligibility[sn] == OnboardingEligibility.CLAIMED,
        isRefused = sn in declines,
        isAlreadyAskedThisSession = sn in askedSerialNumbers,
    )
    // The candidate is always built, and takeIf drops it when apply is false.
    return LinkPromptCandidate(
        serialNumber = sn,
        productType = selected.productType,
    ).takeIf { apply }
}

/** Records one more refusal for [serialNumber], returning the updated counters. */
internal fun declinesAfterRefusal(
    declines: Map<String, Int>,
    serialNumber: String,
): Map<String, Int> = declines + (serialNumber to (declines[serialNumber] ?: 0) + 1)
