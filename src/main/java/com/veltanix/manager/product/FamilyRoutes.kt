package com.veltanix.manager.product

import com.veltanix.manager.features.app_navigation.DomainNavKey
import com.veltanix.manager.features.app_navigation.TopRouteKey

/**
 * The navigation routes of a product family.
 */
data class FamilyRoutes(
    /** The family's top-level route. */
    val home: TopRouteKey,
    /** The family's recovery route, or null if it has none. */
    val recovery: DomainNavKey?,
    /** The family's update route, or null if it has none. */
    val update: DomainNavKey?,
)
