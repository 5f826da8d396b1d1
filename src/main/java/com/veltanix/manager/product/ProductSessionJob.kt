package com.veltanix.manager.product

/**
 * A family-owned, long-lived background job.
 */
interface ProductSessionJob : ProductCapability {
    /** Long-running. */
    suspend fun run()
}
