/*
 * Extends DomainNavKey, so family-bound routes must also report a route class.
 */
package com.veltanix.manager.features.app_navigation

import com.veltanix.manager.product.ProductFamily

/**
 * Route tied to a product family.
 */
interface FamilyRouteKey : DomainNavKey {
    val family: ProductFamily
}
