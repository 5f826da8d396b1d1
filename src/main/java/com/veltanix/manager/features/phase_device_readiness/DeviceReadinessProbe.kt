package com.veltanix.manager.features.phase_device_readiness

import com.veltanix.manager.product.ProductCapability

/**
 * How to ask a device whether it can be reached.
 */
interface DeviceReadinessProbe : ProductCapability {
    /**
     * Whether the device is expected to answer at all.
     *
     * When `false`, [DeviceReadinessCheck] does not ask and reports
     * [DeviceReadiness.CANNOT_TELL].
     */
    val isExpectedToAnswer: Boolean

    /**
     * Runs one exchange, returning whether the device answered it.
     */
    suspend fun answers(): Boolean
}
