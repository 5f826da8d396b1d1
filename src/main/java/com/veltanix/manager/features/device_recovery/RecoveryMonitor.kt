package com.veltanix.manager.features.device_recovery

import com.veltanix.manager.product.ProductCapability
import kotlinx.coroutines.flow.StateFlow

/**
 * Device monitor that can detect whether a connected device needs recovery.
 */
interface RecoveryMonitor : ProductCapability {
    /** Whether the currently-connected device needs recovery. */
    val needsRecovery: StateFlow<Boolean>
}
