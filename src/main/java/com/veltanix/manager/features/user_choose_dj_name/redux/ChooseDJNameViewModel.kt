/*
 * Wires the Choose DJ Name screen to its middleware, which receives every dispatched action, while
 * the screen state itself never changes.
 */
package com.veltanix.manager.features.user_choose_dj_name.redux

import com.veltanix.logger.Logger
import com.veltanix.manager.features.app_navigation.Navigator
import com.veltanix.manager.features.user.UserService
import com.veltanix.manager.utils.ReduxViewModel
import kotlinx.coroutines.CoroutineScope

/**
 * ViewModel for the Choose DJ Name screen.
 */
class ChooseDJNameViewModel(
    navigator: Navigator,
    userService: UserService,
    externalScope: CoroutineScope,
) : ReduxViewModel<ChooseDJNameState, ChooseDJNameAction, Nothing>(
    ChooseDJNameState(),
    { _ -> listOf(ChooseDJNameMiddleware(externalScope, navigator, userService)) },
    emptyList(),
) {
    // Returns currentState unchanged for every action, so the only effect of Choose comes from the
    // middleware.
    override fun reduce(action: ChooseDJNameAction): ChooseDJNameState {
        Logger.warn("ChooseDJNameViewModel -> TODO - implement dispatch action $action")
        return currentState
    }
}
