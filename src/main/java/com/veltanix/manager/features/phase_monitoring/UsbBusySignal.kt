/*
 * Declares a single synchronous Boolean query that implementations of this capability answer.
 */
package com.veltanix.manager.features.phase_monitoring

import com.veltanix.manager.product.ProductCapability

/** The USB session's device-busy state, as a product capability. */
interface UsbBusySignal : ProductCapability {
    fun isUsbBusy(): Boolean
}
