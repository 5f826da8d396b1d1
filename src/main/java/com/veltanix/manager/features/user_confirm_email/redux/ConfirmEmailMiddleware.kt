/*
 * Intercepts confirm-email actions before they reach the next stage. Navigation actions move the
 * navigator and stop there. A resend request drives a loading flag and a background service call.
 * Everything else passes through unchanged. Results flow back through context.next for state
 * changes and emitSideEffect for one-shot outcomes.
 */
package com.veltanix.manager.features.user_confirm_email.redux

import com.veltanix.manager.features.app_navigation.ChooseDJNameScreenRouteKey
import com.veltanix.manager.features.app_navigation.ConnectionProductScreenRouteKey
import com.veltanix.manager.features.app_navigation.Navigator
import com.veltanix.manager.features.app_navigation.SignUpScreenRouteKey
import com.veltanix.manager.features.server_http_client.toHttpErrorStringResource
import com.veltanix.manager.features.user_confirm_email.ConfirmEmailService
import com.veltanix.manager.utils.Middleware
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ConfirmEmailMiddleware(
    private val coroutineScope: CoroutineScope,
    private val navigator: Navigator,
    private val confirmEmailService: ConfirmEmailService,
) : Middleware<ConfirmEmailAction, ConfirmEmailSideEffect> {
    override fun onDispatched(
        context: Middleware.Context<ConfirmEmailAction, ConfirmEmailSideEffect>,
        action: ConfirmEmailAction
    ) {
        // Handled actions are never forwarded with context.next, so the navigation and resend
        // actions themselves do not reach later stages.
        when (action) {
            is ConfirmEmailAction.NavigateBack -> handleNavigateBackAction(action)
            is ConfirmEmailAction.NavigateToChooseDJName -> handleNavigateToChooseDsNameAction(action)
            is ConfirmEmailAction.NavigateToHome -> handleNavigateToHome(action)
            is ConfirmEmailAction.RequestNewConfirmationEmail -> handleRequestNewConfirmationEmailAction(context, action)

            else -> context.next(action)
        }
    }


    private fun handleRequestNewConfirmationEmailAction(
        context: Middleware.Context<ConfirmEmailAction, ConfirmEmailSideEffect>,
        action: ConfirmEmailAction.RequestNewConfirmationEmail
    ) {
        // Loading is set synchronously before launching, so the flag is already true before the
        // coroutine starts.
        context.next(ConfirmEmailAction.SetLoading(true))
        coroutineScope.launch {
            // The service returns a Result, so exactly one of the two handlers below runs, and
            // each clears loading before emitting its side effect.
            confirmEmailService.resendVerificationEmail(action.email).apply {
                onSuccess {
                    context.next(ConfirmEmailAction.SetLoading(false))
                    context.emitSideEffect(ConfirmEmailSideEffect.NewConfirmationEmailRequestSucceeded)
                }

                onFailure {
                    context.next(ConfirmEmailAction.SetLoading(false))
                    // The failure throwable is turned into a StringResource carried by the side
                    // effect.
                    context.emitSideEffect(ConfirmEmailSideEffect.NewConfirmationEmailRequestFailed(it.toHttpErrorStringResource()))
                }
            }
        }
    }

    /**
     * NavigateBack is served by going to SignUpScreenRouteKey with clearHistory = false, like the other
     * routes.
     */
    private fun handleNavigateBackAction(action: ConfirmEmailAction.NavigateBack) {
        navigator.goTo(SignUpScreenRouteKey, clearHistory = false)
    }

    private fun handleNavigateToHome(action: ConfirmEmailAction.NavigateToHome) {
        navigator.goTo(ConnectionProductScreenRouteKey(), clearHistory = false)
    }

    private fun handleNavigateToChooseDsNameAction(action: ConfirmEmailAction.NavigateToChooseDJName) {
        navigator.goTo(ChooseDJNameScreenRouteKey, clearHistory = false)
    }
}
