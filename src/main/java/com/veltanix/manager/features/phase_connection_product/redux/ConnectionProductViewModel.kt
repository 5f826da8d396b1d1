/*
 * Holds the state of the connection-product screen and turns each action into either a state
 * update or a side effect. The starting state has pending content and an account built from
 * whatever user the user service holds when the view model is created. A single
 * ConnectionProductEnhancer is built from the injected services and passed to the base class as
 * its only enhancer. In reduce, the Set actions each copy one field into a new state.
 * OpenDashboard, OpenMyAccount and SetLocale call the navigator or other services and hand back
 * the current state unchanged.
 */
package com.veltanix.manager.features.phase_connection_product.redux

import com.veltanix.logger.Logger
import com.veltanix.manager.features.app_localization.AppLocaleService
import com.veltanix.manager.features.app_navigation.MyAccountScreenRouteKey
import com.veltanix.manager.features.app_navigation.Navigator
import com.veltanix.manager.features.app_navigation.routing.isShowing
import com.veltanix.manager.features.app_navigation.routing.toHomeRouteKeyOrNull
import com.veltanix.manager.features.phase_device_name.ConnectedDeviceNameService
import com.veltanix.manager.features.phase_onboarding.OnboardingEligibilityService
import com.veltanix.manager.features.phase_selection.PhaseSelectionService
import com.veltanix.manager.features.phase_snapshot.DeviceSnapshotService
import com.veltanix.manager.features.user.UserService
import com.veltanix.manager.utils.Effect
import com.veltanix.manager.utils.ReduxViewModel

/**
 * Only navigator, phaseSelectionService, appLocaleService and userService are kept as properties,
 * because reduce uses them; the other services go only to the enhancer.
 */
class ConnectionProductViewModel(
    private val navigator: Navigator,
    private val phaseSelectionService: PhaseSelectionService,
    private val appLocaleService: AppLocaleService,
    private val userService: UserService,
    deviceSnapshotService: DeviceSnapshotService,
    onboardingEligibilityService: OnboardingEligibilityService,
    connectedDeviceNameService: ConnectedDeviceNameService,
) : ReduxViewModel<
    ConnectionProductState,
    ConnectionProductAction,
    Effect,
>(
    initialState = ConnectionProductState(
        content = ConnectionProductState.Content.Pending,
        currentAccount = userService.currentUser.value.toConnectionProductAccount(),
    ),
    enhancers = listOf(
        ConnectionProductEnhancer(
            navigator = navigator,
            phaseSelectionService = phaseSelectionService,
            userService = userService,
            deviceSnapshotService = deviceSnapshotService,
            onboardingEligibilityService = onboardingEligibilityService,
            connectedDeviceNameService = connectedDeviceNameService,
        ),
    ),
) {
    /**
     * Each branch returns the next state; branches that only cause side effects return
     * currentState so nothing in the state changes.
     */
    override fun reduce(action: ConnectionProductAction): ConnectionProductState {
        return when (action) {
            is ConnectionProductAction.SetContent ->
                currentState.copy(content = action.content)

            is ConnectionProductAction.SetCurrentAccount ->
                currentState.copy(currentAccount = action.currentAccount)

            is ConnectionProductAction.SetSelectedSerialNumber ->
                currentState.copy(selectedSerialNumber = action.selectedSerialNumber)

            is ConnectionProductAction.OpenDashboard -> {
                // A null route key means this product type has no dashboard to open, but the
                // product is still selected below.
                val dashboardRouteKey = action.productType.toHomeRouteKeyOrNull()
                // Selection runs before any checks, so the entry is selected even when navigation
                // is later skipped.
                val serialNumberSelected = phaseSelectionService.selectEntry(action.serialNumber)
                // The branches are checked in order: a failed selection logs an error and stops
                // navigation, even when a route exists.
                when {
                    !serialNumberSelected -> Logger.error(
                        "Unable to select connected product",
                        Throwable("Serial number: ${action.serialNumber}"),
                    )

                    // When the product has no dashboard route, the selection still stands and only
                    // an info line is logged.
                    dashboardRouteKey == null -> Logger.info("Selected product without dashboard route: ${action.productType}")
                    // Compares the navigator's current route with the dashboard route, so a
                    // repeated OpenDashboard does not open the same dashboard twice.
                    isShowing(
                        navigator.routeKeyFlow.value,
                        dashboardRouteKey,
                    ) -> Logger.info(
                        "Dashboard of ${action.productType} already open, navigation skipped",
                    )

                    else -> navigator.goTo(dashboardRouteKey, true)
                }
                currentState
            }

            ConnectionProductAction.OpenMyAccount -> {
                navigator.goTo(MyAccountScreenRouteKey)
                currentState
            }

            is ConnectionProductAction.SetLocale -> {
                // If no user is signed in, the user id passed here is null.
                appLocaleService.setLocale(
                    action.locale,
                    userService.currentUser.value?.userId,
                )
                currentState
            }
        }
    }
}
