/*
 * Matches a descriptor's product ids against a product id in normalised form.
 */
package com.veltanix.manager.features.firmware_descriptors

import com.veltanix.sdk.product.os.product.OsDescriptorFile

/**
 * Whether any identity of this descriptor has [productId].
 *
 * The descriptor's product ids are compared without their `0x` prefix and in lower case;
 * [productId] is compared as given.
 */
internal fun OsDescriptorFile.hasProductId(productId: String): Boolean =
    identities.any { descriptorProduct ->
        descriptorProduct.productId.normalizedProductId() == productId
    }

/**
 * "0xAB12" becomes "ab12", but only a lowercase "0x" prefix is removed, so "0XAB12" becomes
 * "0xab12" and matches nothing given without that prefix.
 */
private fun String.normalizedProductId(): String = removePrefix("0x").lowercase()
