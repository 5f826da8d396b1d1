/*
 * Serializable top-level route key for onboarding, carrying a serial number and a product family
 * that is encoded through ProductFamilySerializer.
 */
package com.veltanix.manager.features.app_navigation

import com.veltanix.manager.features.app_navigation.routing.RouteClass
import com.veltanix.manager.product.ProductFamily
import com.veltanix.manager.product.ProductFamilySerializer
import kotlinx.serialization.Serializable

/**
 * Onboarding flow.
 * Begins at the top level of the backstack.
 */
@Serializable
data class OnboardingScreenRouteKey(
    val serialNumber: String,
    @Serializable(with = ProductFamilySerializer::class)
    val productType: ProductFamily,
) : AppRouteKey, TopRouteKey {
    /**
     * Takes the route class from the AppRouteKey default implementation.
     */
    override fun routeClass(): RouteClass = super<AppRouteKey>.routeClass()
}
