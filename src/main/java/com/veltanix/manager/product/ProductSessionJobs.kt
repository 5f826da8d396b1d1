package com.veltanix.manager.product

/**
 * Holder for a product family's [ProductSessionJob]s.
 */
class ProductSessionJobs(
    val all: List<ProductSessionJob>,
)
