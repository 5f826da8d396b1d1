/*
 * One redirect chosen by evaluateRedirect. A picker destination is given the decision's
 * preventAutoRedirect, so the picker does not at once auto-open a device; deviceSerialNumber names
 * the device an auto-open spends.
 */
package com.veltanix.manager.features.app_navigation.routing

import com.veltanix.manager.features.app_navigation.ConnectionProductScreenRouteKey
import com.veltanix.manager.features.app_navigation.DomainNavKey

data class RoutingDecision private constructor(
    val destination: DomainNavKey,
    val reason: RedirectReason,
    val preventAutoRedirect: Boolean,
    val deviceSerialNumber: String?,
) {
    val clearHistory: Boolean get() = reason.clearsHistory

    companion object {
        operator fun invoke(
            destination: DomainNavKey,
            reason: RedirectReason,
            preventAutoRedirect: Boolean,
            deviceSerialNumber: String? = null,
        ) = RoutingDecision(
            (destination as? ConnectionProductScreenRouteKey)?.copy(preventAutoRedirect = preventAutoRedirect)
                ?: destination,
            reason,
            preventAutoRedirect,
            deviceSerialNumber,
        )
    }
}
