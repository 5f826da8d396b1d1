/*
 * Feeds the signed-in user from UserService into the My Account store as its baseline account.
 * onCreate subscribes to currentUser in the given scope, skips null emissions, and dispatches
 * SetBaselineAccount for every user emitted, so each later change to the user replaces the
 * baseline again.
 */
package com.veltanix.manager.features.user_my_account.redux

import com.veltanix.manager.features.user.UserService
import com.veltanix.manager.utils.Enhancer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class MyAccountUserEnhancer(
    private val userService: UserService,
) : Enhancer<MyAccountAction, MyAccountState> {

    override fun onCreate(
        scope: CoroutineScope,
        dispatch: (MyAccountAction) -> Unit,
        state: StateFlow<MyAccountState>,
    ) {
        // launchIn returns at once, so onCreate does not block; collection lasts until scope is
        // cancelled, and the state argument is never read.
        userService.currentUser
            .filterNotNull()
            .onEach { currentUser ->
                // Missing user fields become empty strings in the baseline account.
                dispatch(
                    MyAccountAction.SetBaselineAccount(
                        MyAccountState.Account(
                            userId = currentUser.userId,
                            firstName = currentUser.firstName.orEmpty(),
                            lastName = currentUser.lastName.orEmpty(),
                            djName = currentUser.djName.orEmpty(),
                            email = currentUser.email.orEmpty(),
                            isoCountry = currentUser.isoCountry.orEmpty(),
                            profilePictureUrl = currentUser.pictureUrl,
                        )
                    )
                )
            }
            .launchIn(scope)
    }
}
