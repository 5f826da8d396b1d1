/*
 * Turns SetDeviceConflict actions into UI side effects. It picks a dialog box or a snackbar by the
 * navigation route current at dispatch time, or a dismiss when the conflict has cleared.
 */
package com.veltanix.manager.features.app.redux

import com.veltanix.manager.features.app_navigation.ConnectionProductScreenRouteKey
import com.veltanix.manager.features.app_navigation.Navigator
import com.veltanix.manager.utils.Middleware

internal class DeviceConflictMiddleware(
    private val navigator: Navigator,
) : Middleware<AppAction, AppSideEffect> {
    override fun onDispatched(
        context: Middleware.Context<AppAction, AppSideEffect>,
        action: AppAction
    ) {
        // The action is handed down the chain first, so the rest of the chain runs before any side
        // effect is emitted here. Every other action simply passes through.
        context.next(action)

        when (action) {
            is AppAction.SetDeviceConflict -> {
                val conflict = action.conflict

                // A null conflict means the conflict has ended, so only the dismiss is emitted and
                // no route check is made.
                if (conflict == null) {
                    context.emitSideEffect(AppSideEffect.DismissDeviceConflictNotice)
                    return
                }

                // The route is read once from the flow's current value. Navigating away later does
                // not move an already shown dialog or snackbar.
                val conflictRouteKey = navigator.routeKeyFlow.value
                if (conflictRouteKey is ConnectionProductScreenRouteKey) {
                    // if we're on the connection screen, show the dialog box in here
                    context.emitSideEffect(
                        AppSideEffect.ShowDeviceConflictDialogBox(conflict.toDialogBoxStateItem())
                    )
                } else {
                    // if we're not on the connection screen, show the snackbar wherever we are
                    context.emitSideEffect(
                        AppSideEffect.ShowDeviceConflictSnackbar(conflict.toExplanationMessage())
                    )
                }
            }

            else -> Unit
        }
    }
}
