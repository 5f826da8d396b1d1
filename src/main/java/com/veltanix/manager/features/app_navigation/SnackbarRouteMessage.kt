/*
 * Serializable snackbar text paired with its type, carried inside the sign-in route key.
 */
package com.veltanix.manager.features.app_navigation

import kotlinx.serialization.Serializable

@Serializable
data class SnackbarRouteMessage(
    val message: String,
    val type: SnackbarRouteMessageType,
)
