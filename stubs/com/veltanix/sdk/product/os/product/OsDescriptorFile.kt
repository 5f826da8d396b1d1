/*
 * Stand-in for the maker's device SDK (not available here): a firmware descriptor file and the
 * product identities it applies to. Only the members the program calls.
 */
package com.veltanix.sdk.product.os.product

data class OsDescriptorFile(val identities: List<Identity>) {
    /** One product the file applies to; [productId] is written as in the file, e.g. "0x0101". */
    data class Identity(val productId: String)
}
