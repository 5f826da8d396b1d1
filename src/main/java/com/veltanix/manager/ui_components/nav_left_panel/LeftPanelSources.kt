/*
 * Maps the current-user stream to the name and picture shown in the left panel, emitting again on
 * each user change.
 */
package com.veltanix.manager.ui_components.nav_left_panel

import com.veltanix.manager.features.user.UserService
import com.veltanix.phase_manager.resources.Res
import com.veltanix.phase_manager.resources.left_panel_default_user_name
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import org.jetbrains.compose.resources.getString

/**
 * getString can be called here because the map lambda suspends; a null user gives the default
 * label and no picture.
 */
fun UserService.leftPanelUserInfoState(): Flow<LeftPanelUserInfo> = currentUser
    .map { user ->
        LeftPanelUserInfo(
            // DJ name first, then first name, then the default label
            displayName = user?.djName ?: user?.firstName ?: getString(Res.string.left_panel_default_user_name),
            userProfilePictureUrl = user?.pictureUrl
        )
    }
