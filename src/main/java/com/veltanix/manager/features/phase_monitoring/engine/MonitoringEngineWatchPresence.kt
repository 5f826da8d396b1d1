package com.veltanix.manager.features.phase_monitoring.engine

import com.veltanix.manager.features.phase_monitoring.MonitoringDevice
import com.veltanix.manager.features.phase_selection.PhaseSelectionService
import com.veltanix.sdk.product.UsbProductImpl

/** True when [product] is no longer present among the current phase entries for [device]. */
internal fun isGone(
    list: List<PhaseSelectionService.Entry>,
    product: UsbProductImpl,
    engine: MonitoringEngine,
    device: MonitoringDevice,
): Boolean = !isStillPresent(list, product) { entry -> engine.productOf(device.family, entry) }
