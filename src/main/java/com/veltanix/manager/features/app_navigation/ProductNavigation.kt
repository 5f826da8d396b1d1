/*
 * Product capability through which each product supplies its nested graph and its navigation
 * entries. It can also supply an optional transition between top routes; when none is given, the
 * default returns null.
 */
package com.veltanix.manager.features.app_navigation

import androidx.compose.animation.ContentTransform
import androidx.navigation3.runtime.EntryProviderScope
import com.veltanix.manager.product.ProductCapability

/**
 * Provides navigation-related capabilities for app products.
 */
public interface ProductNavigation : ProductCapability {
    public val nestedGraph: NestedNavGraph

    /**
     * Registers navigation entries for this product.
     */
    public fun EntryProviderScope<TopRouteKey>.registerEntries()

    /**
     * Provides an optional navigation transition between two top-level routes.
     */
    public fun transition(from: TopRouteKey?, to: TopRouteKey): ContentTransform? = null
}
