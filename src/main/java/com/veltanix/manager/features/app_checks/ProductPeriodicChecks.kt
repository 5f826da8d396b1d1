/*
 * Product capability that supplies the periodic jobs a product contributes.
 */
package com.veltanix.manager.features.app_checks

import com.veltanix.manager.product.ProductCapability

interface ProductPeriodicChecks : ProductCapability {
    val checks: List<PeriodicCheck>
}
