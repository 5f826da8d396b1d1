package com.veltanix.manager.features.phase_monitoring.catalog

import com.veltanix.manager.features.phase_monitoring.model.MonitoringFamily
import com.veltanix.manager.features.phase_monitoring.model.MonitoringSourceInfo
import com.veltanix.manager.product.ProductCapability

/**
 * A product line's monitoring contribution: its family and the sources within it.
 * Providers are merged into one [MonitoringCatalog].
 */
interface MonitoringSourceProvider : ProductCapability {
    /** The family's section. */
    val monitoringFamily: MonitoringFamily

    /** The provider's leaf sources. */
    val sources: List<MonitoringSourceInfo>

    /** Graph ids this provider has retired (see [MonitoringCatalog.retiredGraphIds]). */
    val retiredGraphIds: Set<String> get() = emptySet()
}
