/*
 * Serializable kinds of snackbar message a route can carry.
 */
package com.veltanix.manager.features.app_navigation

import kotlinx.serialization.Serializable

@Serializable
enum class SnackbarRouteMessageType {
    ERROR,
    INFORMATION,
}
