/*
 * Moves the app between route keys and publishes the current one. goTo pushes a destination,
 * first clearing the history when asked, and tags the move with the redirect reason of an
 * automatic redirect; goBack returns to the previous route.
 */
package com.veltanix.manager.features.app_navigation

import com.veltanix.manager.features.app_navigation.routing.RedirectReason
import kotlinx.coroutines.flow.StateFlow

interface Navigator {
    /** The route currently shown. */
    val routeKeyFlow: StateFlow<DomainNavKey>

    fun goTo(
        destination: DomainNavKey,
        clearHistory: Boolean = false,
        redirectReason: RedirectReason? = null,
    )

    fun goBack()
}
