/*
 * Exposes a live stream of product families whose devices need recovery.
 */
package com.veltanix.manager.features.device_recovery

import com.veltanix.manager.product.ProductFamily
import kotlinx.coroutines.flow.Flow

interface DeviceRecoveryService {
    val familiesNeedingRecovery: Flow<Set<ProductFamily>>
}
