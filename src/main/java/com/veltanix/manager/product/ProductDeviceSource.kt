/*
 * Defines how a product registry's live products become entries in the host's device list.
 * Implementations supply start, stop and entry building. subscribe installs a registry listener:
 * each addition is reported with a label and a deferred entry builder, and each removal with a
 * label and a predicate that finds the entry to drop. currentEntries maps the products already in
 * the registry, so existing devices can be listed without waiting for add events.
 */
package com.veltanix.manager.product

import com.veltanix.manager.features.phase_selection.PhaseSelectionService
import com.veltanix.sdk.product.Product
import com.veltanix.sdk.product.ProductRegistry

/**
 * A product class that contributes devices to the host's device list.
 */
interface ProductDeviceSource<P : Product> : ProductCapability {
    val registry: ProductRegistry<P>

    /** Begin discovery/enumeration. */
    fun start()

    fun stop()

    /**
     * Build a [com.veltanix.manager.features.phase_selection.PhaseSelectionService.Entry] for a live
     * product.
     */
    suspend fun toEntry(product: P): PhaseSelectionService.Entry

    /** Human label for [product], passed to [DeviceSourceEvents] on add and remove. */
    fun describe(product: P): String = product.toString()

    /**
     * Predicate identifying [removed]'s entry on removal. Default matches by reference (`===`)
     * on the entry's underlying product; sources may override with another identity check.
     */
    fun removalMatcher(removed: P): (PhaseSelectionService.Entry) -> Boolean = { it.underlyingProduct === removed }

    /**
     * Snapshot of the products currently live in [registry], mapped to entries. The default impl
     * walks [registry]; concrete classes may override.
     */
    suspend fun currentEntries(): List<PhaseSelectionService.Entry> = registry.products().map { toEntry(it) }

    /**
     * Subscribes [events] to registry-level product add/remove.
     */
    fun subscribe(events: DeviceSourceEvents) {
        registry.addListener(
            object : ProductRegistry.Listener {
                override fun onProductAdded(product: Product) {
                    // P is erased at runtime, so this cast never throws here; it relies on the
                    // registry reporting only products of type P.
                    @Suppress("UNCHECKED_CAST")
                    val typed = product as P
                    // The entry is handed over as a lambda rather than built here, because toEntry
                    // suspends and this callback does not; events decides when to run it.
                    events.added(describe(typed)) { toEntry(typed) }
                }

                override fun onProductRemoved(product: Product) {
                    @Suppress("UNCHECKED_CAST")
                    val typed = product as P
                    // The matcher is built from the removed instance, so by default it selects the
                    // entry whose underlyingProduct is that same object.
                    events.removed(describe(typed), removalMatcher(typed))
                }
            },
        )
    }
}
