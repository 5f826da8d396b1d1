package com.veltanix.manager.features.product_link_prompt

import com.veltanix.manager.product.ProductFamily

/** The selected device a link prompt is currently proposed for. */
data class LinkPromptCandidate(
    val serialNumber: String,
    val productType: ProductFamily,
)
