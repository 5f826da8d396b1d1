/*
 * Finishes onboarding for one selected product by first marking it onboarded for the user, then
 * navigating to that product type's home route, or to the connection screen when none exists. The
 * navigation replaces the top-level destination.
 */
package com.veltanix.manager.features.app_dev.ui

import com.veltanix.manager.features.app_navigation.ConnectionProductScreenRouteKey
import com.veltanix.manager.features.app_navigation.Navigator
import com.veltanix.manager.features.app_navigation.routing.toHomeRouteKeyOrNull
import com.veltanix.manager.features.phase_selection.PhaseSelectionService
import com.veltanix.manager.features.user.UserRepository

/**
 * Marks onboarding done for the product of [entry] and navigates to that product's home,
 * falling back to the connection screen when the product has no home route.
 */
internal class OnboardingCompleteAction(
    private val userRepository: UserRepository,
    private val entry: PhaseSelectionService.Entry,
    private val navigator: Navigator,
) {
    suspend operator fun invoke() {
        // Keyed by serial number rather than product type, so only this one device is marked; this
        // suspend call finishes before navigation starts.
        userRepository.markProductOnboarded(entry.serialNumber)
        val home = entry.productType.toHomeRouteKeyOrNull()
            ?: ConnectionProductScreenRouteKey()
        navigator.goTo(home, clearHistory = true)
    }
}
