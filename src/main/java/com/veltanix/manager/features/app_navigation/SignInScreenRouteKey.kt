/*
 * Serializable sign-in route whose optional snackbar message and prefilled email both default to
 * null.
 */
package com.veltanix.manager.features.app_navigation

import kotlinx.serialization.Serializable

@Serializable
data class SignInScreenRouteKey(
    val redirectionSnackbarMessage: SnackbarRouteMessage? = null,
    val prefilledEmail: String? = null,
) : AppRouteKey, TopRouteKey
