/*
 * Reacts to a submitted DJ name by saving it into the current user's profile and then moving on to
 * the connection screen. The save runs in a coroutine on the injected scope, while navigation
 * happens at once, so the screen does not wait for the update to finish.
 */
package com.veltanix.manager.features.user_choose_dj_name.redux

import com.veltanix.logger.Logger
import com.veltanix.manager.features.app_navigation.ConnectionProductScreenRouteKey
import com.veltanix.manager.features.app_navigation.Navigator
import com.veltanix.manager.features.user.UserService
import com.veltanix.manager.features.user.toUserProfile
import com.veltanix.manager.utils.Middleware
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Middleware for the Choose DJ Name screen.
 */
class ChooseDJNameMiddleware(
    private val externalScope: CoroutineScope,
    private val navigator: Navigator,
    private val userService: UserService,
) : Middleware<ChooseDJNameAction, Nothing> {

    override fun onDispatched(
        context: Middleware.Context<ChooseDJNameAction, Nothing>,
        action: ChooseDJNameAction,
    ) {
        when (action) {
            is ChooseDJNameAction.Choose -> handleChooseAction(externalScope = externalScope, action = action)
        }
    }

    private fun handleChooseAction(externalScope: CoroutineScope, action: ChooseDJNameAction.Choose) {
        // With no current user, or no profile derived from it, nothing is saved and no navigation
        // happens.
        userService.currentUser.value?.toUserProfile()?.let { userProfile ->
            val updatedUserProfile = userProfile.copy(djName = action.djName)

            externalScope.launch {
                try {
                    userService.updateCurrentUser(updatedUserProfile)
                } catch (e: Exception) {
                    Logger.error("Failed to update current user.", e)
                }
            }

            // Runs before the launched update completes, so the user still navigates even when the
            // save fails and is only logged.
            navigator.goTo(ConnectionProductScreenRouteKey(), true)
        }
    }
}
