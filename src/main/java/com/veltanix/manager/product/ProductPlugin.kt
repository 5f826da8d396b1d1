package com.veltanix.manager.product

import org.koin.core.module.Module

/**
 * A product family's contribution to the app: its [ProductFamily], its USB identifiers,
 * its Koin module(s) and its sibling-process workers.
 */
interface ProductPlugin {
    /** The family this plugin provides. */
    val family: ProductFamily

    /**
     * The USB identifiers this family's products enumerate under. See [ProductUsbIds].
     */
    val usbIds: ProductUsbIds

    /**
     * Other product families whose software relates to this product family. Default: none.
     */
    val relatedSoftware: List<ProductFamily> get() = emptyList()

    /** The family's own Koin module(s) — its services/registries. */
    fun koinModules(): List<Module>

    /**
     * Sibling-process workers this family contributes, found via [workerFor]. Default none.
     */
    val workers: List<ProductWorker> get() = emptyList()
}
