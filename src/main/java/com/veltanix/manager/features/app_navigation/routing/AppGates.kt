package com.veltanix.manager.features.app_navigation.routing

/**
 * The standing gate arguments, bundled together: the boot outcome and whether
 * the app-update offer is due.
 */
internal data class AppGates(
    val boot: BootState,
    val isAppUpdateOfferDue: Boolean,
)
