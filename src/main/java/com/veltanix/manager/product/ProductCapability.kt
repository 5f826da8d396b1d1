/*
 * Ties a capability to the product family that owns it, exposed as a read-only property.
 */
package com.veltanix.manager.product

/** A capability that belongs to a [ProductFamily]. */
interface ProductCapability {
    val family: ProductFamily
}
