package com.veltanix.manager.features.phase_monitoring.engine

import com.veltanix.manager.features.phase_selection.PhaseSelectionService
import com.veltanix.manager.product.ProductCapability
import com.veltanix.sdk.product.UsbProductImpl

/**
 * A monitoring source: a product capability that streams samples for one
 * selected device into a [SourceOutput].
 */
interface MonitoringSourceRunner : ProductCapability {
    /**
     * The product the selected entry names, `null` when it is not attached.
     */
    fun productOf(entry: PhaseSelectionService.Entry): UsbProductImpl?

    /**
     * Start streaming into [output] over [product]. [context] carries the
     * engine's scope, the busy-port check and whether the serial must match.
     */
    fun start(
        output: SourceOutput,
        product: UsbProductImpl,
        context: MonitoringRunContext,
    ): MonitoringRun
}
