/*
 * Decides whether the app should leave the current screen, and where to go, from a snapshot of
 * boot, sign-in, device and intent state. evaluateRedirect runs a fixed list of rule functions in
 * priority order. Each rule returns a RoutingDecision or null, and the first decision that
 * survives the filters is returned. Several rules share pickerDecision, which sends the user to
 * the connection-product picker. Nothing is kept between calls, so the result depends only on the
 * arguments.
 */
package com.veltanix.manager.features.app_navigation.routing

import com.veltanix.manager.features.app_navigation.AppUpdateScreenRouteKey
import com.veltanix.manager.features.app_navigation.ConnectionProductScreenRouteKey
import com.veltanix.manager.features.app_navigation.DomainNavKey
import com.veltanix.manager.features.app_navigation.ForgotPasswordScreenRouteKey
import com.veltanix.manager.features.app_navigation.OnboardingScreenRouteKey
import com.veltanix.manager.features.app_navigation.SignInScreenRouteKey
import com.veltanix.manager.features.app_navigation.SignUpScreenRouteKey
import com.veltanix.manager.features.app_navigation.SnackbarRouteMessage
import com.veltanix.manager.features.phase_selection.PhaseSelectionService
import com.veltanix.manager.product.ProductFamily

public fun evaluateRedirect(
    route: DomainNavKey,
    boot: BootState,
    isSignedIn: Boolean,
    expiryNotice: SnackbarRouteMessage?,
    isDeviceBusy: Boolean,
    connected: List<PhaseSelectionService.Entry>,
    selected: PhaseSelectionService.Entry?,
    hasNewDevice: Boolean,
    familiesNeedingRecovery: Set<ProductFamily>,
    unclaimedSerialNumbers: Set<String>,
    awaitingSerialNumbers: Set<String>,
    pendingIntent: ExternalIntent?,
    isAppUpdateOfferDue: Boolean,
): RoutingDecision? {
    // While boot is RUNNING or the device is busy, no rule runs, not even the app update gate, and
    // the caller gets null.
    if (boot == BootState.RUNNING) return null
    if (isDeviceBusy) return null

    // 現在の画面の機種と選択中の装置の機種
    val families = listOfNotNull(productTypeOrNull(route), selected?.productType).distinct()

    // The sequence is lazy, so firstOrNull stops at the first surviving decision and later rules
    // are never evaluated. List position is priority: for example, appUpdateGate runs before
    // signInGate, so a required update is shown even when signed out.
    return sequenceOf(
        { appUpdateGate(boot) },
        { authDeepLink(pendingIntent, isSignedIn) },
        { signInGate(expiryNotice, isSignedIn) },
        { firmwareRecovery(familiesNeedingRecovery) },
        { recoveryAbandoned(route, familiesNeedingRecovery, connected) },
        { onboardingAbandoned(route, connected) },
        { onboarding(families, familiesNeedingRecovery, connected, unclaimedSerialNumbers) },
        { selectedDeviceGone(route, connected) },
        { deviceChoice(hasNewDevice, connected) },
        { externalFileIntent(pendingIntent, selected) },
        { singleDeviceAutoOpen(route, hasNewDevice, connected, awaitingSerialNumbers) },
        { appUpdateOffer(isAppUpdateOfferDue, connected) },
    )
        .mapNotNull { it() }
        // 現在の画面と同じ目的地への決定は除外する（認証ディープリンクは除く）
        .filterNot {
            // Dropping a decision that targets the current route avoids redirecting to where the
            // user already is. AUTH_DEEP_LINK is exempt, so a pending sign-in link still fires
            // while the sign-in screen is open.
            it.destination == route && it.reason != RedirectReason.AUTH_DEEP_LINK
        }
        // 理由ごとに割り込まない画面クラスでは発火しない
        .firstOrNull { route.routeClass() !in it.reason.neverInterrupts }
}

/**
 * Every picker decision sets preventAutoRedirect. singleDeviceAutoOpen reads that flag back from
 * the picker route, so the user is not bounced straight out of the picker unless a new device
 * appears.
 */
private fun pickerDecision(reason: RedirectReason): RoutingDecision =
    RoutingDecision(
        destination = ConnectionProductScreenRouteKey(),
        reason = reason,
        preventAutoRedirect = true,
    )

private fun isConnected(
    connected: List<PhaseSelectionService.Entry>,
    family: ProductFamily,
): Boolean = connected.any { it.productType == family }

/**
 * Fires only when boot ended in APP_UPDATE_REQUIRED. Any other finished boot state lets the later
 * rules decide.
 */
private fun appUpdateGate(boot: BootState): RoutingDecision? =
    RoutingDecision(
        destination = AppUpdateScreenRouteKey,
        reason = RedirectReason.APP_UPDATE_REQUIRED,
        preventAutoRedirect = true,
    ).takeIf { boot == BootState.APP_UPDATE_REQUIRED }

private fun authDeepLink(
    pendingIntent: ExternalIntent?,
    isSignedIn: Boolean,
): RoutingDecision? {
    // Sign-up and forgot-password links route whether or not the user is signed in. A sign-in link
    // routes only when signed out; otherwise it yields null and the next rule is tried.
    val destination: DomainNavKey? = when {
        pendingIntent == ExternalIntent.OpenSignUp -> SignUpScreenRouteKey
        pendingIntent == ExternalIntent.OpenForgotPassword -> ForgotPasswordScreenRouteKey
        pendingIntent is ExternalIntent.OpenSignIn ->
            if (!isSignedIn) {
                SignInScreenRouteKey(prefilledEmail = pendingIntent.email)
            } else {
                null
            }

        else -> null
    }
    return destination?.let {
        RoutingDecision(
            destination = it,
            reason = RedirectReason.AUTH_DEEP_LINK,
            preventAutoRedirect = true,
        )
    }
}

/**
 * Fires whenever the user is signed out, and passes expiryNotice to the sign-in screen as its
 * initial message.
 */
private fun signInGate(
    expiryNotice: SnackbarRouteMessage?,
    isSignedIn: Boolean,
): RoutingDecision? =
    RoutingDecision(
        destination = SignInScreenRouteKey(redirectionSnackbarMessage = expiryNotice),
        reason = RedirectReason.SIGN_IN_REQUIRED,
        preventAutoRedirect = true,
    ).takeIf { !isSignedIn }

/**
 * Takes the first family in the set that has a recovery route, in the set's iteration order.
 * Families whose recoveryRouteKeyOrNull returns null are skipped rather than ending the search.
 */
private fun firmwareRecovery(familiesNeedingRecovery: Set<ProductFamily>): RoutingDecision? =
    familiesNeedingRecovery.firstNotNullOfOrNull { family ->
        recoveryRouteKeyOrNull(family)?.let { destination ->
            RoutingDecision(
                destination = destination,
                reason = RedirectReason.FIRMWARE_RECOVERY_REQUIRED,
                preventAutoRedirect = false,
            )
        }
    }

private fun recoveryAbandoned(
    currentRoute: DomainNavKey,
    familiesNeedingRecovery: Set<ProductFamily>,
    connected: List<PhaseSelectionService.Entry>,
): RoutingDecision? {
    // Applies only on a recovery screen. The user goes to the picker only when that family is
    // neither connected nor still in need of recovery.
    val family = recoveryFamilyOrNull(currentRoute) ?: return null
    return if (!isConnected(connected, family) && family !in familiesNeedingRecovery) {
        pickerDecision(RedirectReason.RECOVERY_ABANDONED)
    } else {
        null
    }
}

private fun onboardingAbandoned(
    currentRoute: DomainNavKey,
    connected: List<PhaseSelectionService.Entry>,
): RoutingDecision? {
    // Applies only on an onboarding screen. It matches by serial number, so a different device of
    // the same family does not keep onboarding open.
    val serial = onboardingSerialOrNull(currentRoute) ?: return null
    return if (connected.none { it.serialNumber == serial }) {
        pickerDecision(RedirectReason.ONBOARDING_ABANDONED)
    } else {
        null
    }
}

/**
 * Families are tried in list order, skipping any still waiting for recovery. Example: the route's
 * family A needs recovery, and the selected family B has a connected serial that is in
 * unclaimedSerialNumbers, so onboarding opens for that B device.
 */
private fun onboarding(
    familiesInScope: List<ProductFamily>,
    familiesNeedingRecovery: Set<ProductFamily>,
    connected: List<PhaseSelectionService.Entry>,
    unclaimedSerialNumbers: Set<String>,
): RoutingDecision? =
    // 回復待ちでない機種ごとに、未登録の接続装置を探す
    familiesInScope
        .firstNotNullOfOrNull { family ->
            if (family in familiesNeedingRecovery) {
                return@firstNotNullOfOrNull null
            }
            connected
                .firstOrNull { it.productType == family && it.serialNumber in unclaimedSerialNumbers }
                ?.let { entry ->
                    RoutingDecision(
                        destination = OnboardingScreenRouteKey(
                            serialNumber = entry.serialNumber,
                            productType = family,
                        ),
                        reason = RedirectReason.ONBOARDING_REQUIRED,
                        preventAutoRedirect = false,
                    )
                }
        }

private fun selectedDeviceGone(
    currentRoute: DomainNavKey,
    connected: List<PhaseSelectionService.Entry>,
): RoutingDecision? {
    // Compares by family, not by serial, so any connected device of the route's family keeps the
    // screen open.
    val family = productTypeOrNull(currentRoute) ?: return null
    return if (!isConnected(connected, family)) {
        pickerDecision(RedirectReason.SELECTED_DEVICE_GONE)
    } else {
        null
    }
}

/**
 * Needs a new device and at least two connected. With exactly one connected, singleDeviceAutoOpen
 * may open it instead.
 */
private fun deviceChoice(
    hasNewDevice: Boolean,
    connected: List<PhaseSelectionService.Entry>,
): RoutingDecision? =
    pickerDecision(RedirectReason.DEVICE_CHOICE_REQUIRED)
        .takeIf { hasNewDevice && connected.size > 1 }

/**
 * Only acts from the picker. singleOrNull gives null for zero or several devices. Example: the
 * picker was reached through pickerDecision and hasNewDevice is false, so the result is null and
 * the user stays.
 */
private fun singleDeviceAutoOpen(
    currentRoute: DomainNavKey,
    hasNewDevice: Boolean,
    connected: List<PhaseSelectionService.Entry>,
    awaitingSerialNumbers: Set<String>,
): RoutingDecision? =
    (currentRoute as? ConnectionProductScreenRouteKey)
        // 自動リダイレクト抑制中は新しい装置が現れたときだけ開く
        ?.takeIf { !it.preventAutoRedirect || hasNewDevice }
        ?.let { connected.singleOrNull() }
        // 待機中のシリアルの装置は自動で開かない
        ?.takeIf { it.serialNumber !in awaitingSerialNumbers }
        ?.let { entry ->
            entry.productType.toHomeRouteKeyOrNull()?.let { destination ->
                RoutingDecision(
                    destination = destination,
                    reason = RedirectReason.SINGLE_DEVICE_AUTO_OPEN,
                    preventAutoRedirect = true,
                    deviceSerialNumber = entry.serialNumber,
                )
            }
        }

private fun externalFileIntent(
    pendingIntent: ExternalIntent?,
    selected: PhaseSelectionService.Entry?,
): RoutingDecision? {
    // Only ProductFileIntent is handled. When its destination for the selected device is null, the
    // rule yields nothing.
    val intent = pendingIntent as? ProductFileIntent ?: return null
    return intent.destination(selected)?.let {
        RoutingDecision(
            destination = it,
            reason = RedirectReason.EXTERNAL_FILE_INTENT,
            preventAutoRedirect = false,
        )
    }
}

/**
 * Lowest priority, and it fires only when no device is connected, so it never interrupts device
 * work.
 */
private fun appUpdateOffer(
    isAppUpdateOfferDue: Boolean,
    connected: List<PhaseSelectionService.Entry>,
): RoutingDecision? =
    RoutingDecision(
        destination = AppUpdateScreenRouteKey,
        reason = RedirectReason.APP_UPDATE_OFFERED,
        preventAutoRedirect = true,
    ).takeIf { isAppUpdateOfferDue && connected.isEmpty() }
