/*
 * Gathers plugins into their main families and related software families, and checks at
 * construction that all these names are distinct. It answers lookups by server family id or by USB
 * ids, returning UnknownFamily when nothing matches.
 */
package com.veltanix.manager.product

/**
 * The installed product plugins and the product families they provide.
 *
 * - [usbWatchlist] collects the USB ids of all [plugins].
 * - [familyForUsb] identifies a family from a USB vendor and product id.
 * - [familyForServerId] resolves a family id to a [ProductFamily].
 */
class InstalledProducts(val plugins: List<ProductPlugin>) {
    val families: List<ProductFamily> = plugins.map { it.family }
    val softwareFamilies: List<ProductFamily> = plugins.flatMap { it.relatedSoftware }

    init {
        val all = (families + softwareFamilies).map { it.name }
        // A name repeated across plugins, or a main family also listed as software, throws
        // IllegalArgumentException.
        require(all.distinct().size == all.size) { "Duplicate product family: $all" }
    }

    val usbWatchlist: PhaseUsbWatchlist get() = PhaseUsbWatchlist.of(plugins.map { it.usbIds })

    fun familyForServerId(familyId: String?): ProductFamily =
        familyId?.let { id -> (families + softwareFamilies).find { it.familyId == id } } ?: UnknownFamily

    fun familyForUsb(vendorId: Short, productId: Short): ProductFamily =
        plugins.find {
            // Only vendor 241 matches, and only against productIds, so DFU ids are not matched
            // here.
            vendorId == 241.toShort() && productId in it.usbIds.productIds
        }?.family ?: UnknownFamily
}
