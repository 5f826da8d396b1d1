/*
 * Keeps the app's locale in step with the signed-in user: onCreate maps the current user flow to
 * its user id and collects it in the given scope, which owns the collection's lifetime.
 */
package com.veltanix.manager.features.app_localization

import com.veltanix.manager.features.user.UserService
import com.veltanix.manager.features.app.redux.AppAction
import com.veltanix.manager.features.app.redux.AppState
import com.veltanix.manager.utils.Enhancer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach

class UserPrefEnhancer(
    private val userService: UserService,
    private val appLocaleService: AppLocaleService
): Enhancer<AppAction, AppState> {
    override fun onCreate(scope: CoroutineScope, dispatch: (AppAction) -> Unit, state: StateFlow<AppState>) {
        // Load the locale preference each time a different user signs in
        userService.currentUser.
        map { it?.userId }.
        distinctUntilChanged().
        onEach { uuid ->
            if(uuid != null)
                // A null id loads nothing, yet it breaks the run, so the same user signing in
                // again reloads.
                appLocaleService.loadUserPref(uuid)
        }.
        launchIn(scope)
    }

    override fun onDestroy() {
        super.onDestroy()
    }


}
