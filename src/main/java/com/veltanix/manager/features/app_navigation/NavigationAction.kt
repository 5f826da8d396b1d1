/*
 * Internal enum of forward and back navigation actions, each with a fixed lowercase string value.
 */
package com.veltanix.manager.features.app_navigation

internal enum class NavigationAction(val analyticsValue: String) {
    GO_TO("go_to"),
    GO_BACK("go_back")
}
