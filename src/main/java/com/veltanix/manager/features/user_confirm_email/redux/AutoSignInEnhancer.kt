/*
 * Retries sign-in on a timer from the screen's coroutine scope, using whatever email and password
 * the state holds at each attempt. A sign-in counts as successful only once the user service has
 * emitted a current user and a refresh of that user succeeds. The refreshed user's DJ name then
 * decides the next screen. Both success and giving up end in a navigation that replaces the top
 * screen, followed by a restore request.
 */
package com.veltanix.manager.features.user_confirm_email.redux

import com.veltanix.manager.features.analytics.AnalyticsManager
import com.veltanix.manager.features.app_navigation.ChooseDJNameScreenRouteKey
import com.veltanix.manager.features.app_navigation.ConnectionProductScreenRouteKey
import com.veltanix.manager.features.app_navigation.Navigator
import com.veltanix.manager.features.app_navigation.SignInScreenRouteKey
import com.veltanix.manager.features.user.UserService
import com.veltanix.manager.features.user_identity.UserIdentityService
import com.veltanix.manager.utils.Enhancer
import com.veltanix.manager.utils.SingleInstanceManager
import kotlin.time.TimeSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * A redux enhancer that will poll the user's sign in status for confirmation if their email becomes
 * verified.
 * Will navigate the user to the sign in screen if they are not logged in, or to a subsequent screen
 * if they are.
 */
class AutoSignInEnhancer(
    private val userIdentityService: UserIdentityService,
    private val userService: UserService,
    private val analyticsManager: AnalyticsManager,
    private val navigator: Navigator
) : Enhancer<ConfirmEmailAction, ConfirmEmailState> {

    /**
     * Launches one polling coroutine in the given scope. Cancelling that scope stops the polling,
     * and the isActive check after the loop then suppresses any navigation.
     */
    override fun onCreate(scope: CoroutineScope, dispatch: (ConfirmEmailAction) -> Unit, state: StateFlow<ConfirmEmailState>) {
        val startTime = TimeSource.Monotonic.markNow()

        scope.launch {
            // Polling stops early once the service reports the user as disabled.
            var userDisabled = false
            // The loop stops on cancellation, on a disabled user, or once 15 minutes have passed
            // since onCreate. The elapsed time is checked before the delay, so an attempt can
            // still start past the limit: 14:55 passes the check, waits 30 s and signs in at
            // 15:25.
            while (isActive && !userDisabled && startTime.elapsedNow() < AUTO_SIGN_IN_TIMEOUT) {
                // Waits before every attempt, including the first one. At 3 minutes elapsed, for
                // example, the wait is 15 seconds.
                delay(autoSignInPollingInterval(startTime.elapsedNow()))
                val signInState = state.value
                val result = userIdentityService.signIn(
                    signInState.email,
                    signInState.password
                ).mapCatching {
                    // Wait until the user is initialized before stopping auto-sign in
                    userService.currentUser.filterNotNull().first()
                    // getOrThrow turns a failed refresh into a failed result, so the loop keeps
                    // polling. On success, the refreshed user becomes signedInUser.
                    userService.refreshCurrentUser().getOrThrow()
                }
                result.onSuccess { signedInUser ->
                    analyticsManager.logEvent("account_confirm_email_auto_sign_in_success")

                    // Navigate the user forward after their email is confirmed.
                    if (signedInUser.djName.isNullOrEmpty()) {
                        navigator.goTo(ChooseDJNameScreenRouteKey, clearHistory = true)
                    } else {
                        navigator.goTo(ConnectionProductScreenRouteKey(), clearHistory = true)
                    }
                    SingleInstanceManager.publishRestoreRequest()
                    return@launch
                }
                // Any other failure leaves the flag false, so the next iteration retries.
                userDisabled = result.exceptionOrNull() is UserIdentityService.UserIdentityServiceException.UserDisabled
            }

            if (isActive) {
                navigator.goTo(SignInScreenRouteKey(), clearHistory = true)
                SingleInstanceManager.publishRestoreRequest()
            }
        }
    }
}
