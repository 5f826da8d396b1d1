package com.veltanix.manager.features.user_my_account

import com.veltanix.manager.features.server_product_registered.RegisteredProduct
import com.veltanix.manager.product.ProductFamily

/**
 * @property devices Registered hardware devices linked to the account.
 * @property softwareLicences Product families of the software licences linked to the account.
 */
internal data class LinkedRegisteredProducts(
    val devices: List<RegisteredProduct>,
    val softwareLicences: List<ProductFamily>,
)
