/*
 * Contract for top-level routes that record which product family they repair.
 */
package com.veltanix.manager.features.app_navigation

import com.veltanix.manager.product.ProductFamily

/**
 * Top-level route tied to the product family it repairs.
 */
interface FamilyRecoveryRouteKey : TopRouteKey {
    val repairedFamily: ProductFamily
}
