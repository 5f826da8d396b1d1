/*
 * Maps a product family to its onboarding capability, using a list given at construction.
 */
package com.veltanix.manager.features.phase_onboarding

import com.veltanix.manager.product.ProductFamily

/** Lookup of [ProductOnboarding] capabilities by product family. */
class ProductOnboardings(
    private val all: List<ProductOnboarding>,
) {
    /**
     * The first match in list order wins, and no match gives null.
     */
    fun of(family: ProductFamily): ProductOnboarding? = all.firstOrNull { it.family == family }
}
