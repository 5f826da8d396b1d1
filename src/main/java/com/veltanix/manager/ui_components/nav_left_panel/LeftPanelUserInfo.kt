/*
 * Name and optional picture URL shown for the user in the left panel.
 */
package com.veltanix.manager.ui_components.nav_left_panel

data class LeftPanelUserInfo(
    val displayName: String,
    val userProfilePictureUrl: String? = null
)
