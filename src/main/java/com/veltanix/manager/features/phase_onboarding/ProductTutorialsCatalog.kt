/*
 * Maps a product family to its tutorials capability, using a list given at construction.
 */
package com.veltanix.manager.features.phase_onboarding

import com.veltanix.manager.product.ProductFamily

/** Lookup of [ProductTutorials] capabilities by product family. */
class ProductTutorialsCatalog(
    private val all: List<ProductTutorials>,
) {
    /**
     * The first match in list order wins, and no match gives null.
     */
    fun of(family: ProductFamily): ProductTutorials? = all.firstOrNull { it.family == family }
}
