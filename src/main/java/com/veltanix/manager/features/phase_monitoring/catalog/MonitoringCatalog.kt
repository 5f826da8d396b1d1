/*
 * Merges monitoring providers into one lookup catalog. Each provider contributes a family, its
 * sources and any retired graph ids. The constructor builds maps from family to sources, from
 * product family to monitoring family, and from source id to source. After that, lookups are plain
 * map reads that return null for unknown ids or families.
 */
package com.veltanix.manager.features.phase_monitoring.catalog

import com.veltanix.manager.features.phase_monitoring.model.MonitoringFamily
import com.veltanix.manager.features.phase_monitoring.model.MonitoringSourceInfo
import com.veltanix.manager.product.ProductFamily

/**
 * The merged catalog of monitoring families, built from the given [MonitoringSourceProvider]s.
 * Registration order is the section order.
 *
 * All indexes are precomputed once at construction.
 */
class MonitoringCatalog(providers: List<MonitoringSourceProvider>) {

    /** Families in registration order; the canonical section order. */
    val families: List<MonitoringFamily> = providers.map { it.monitoringFamily }

    /**
     * If two providers report the same monitoring family, associate keeps the later provider's
     * sources.
     */
    private val sourcesByFamily = providers.associate { it.monitoringFamily to it.sources }
    private val familiesByProduct: Map<ProductFamily, MonitoringFamily> =
        providers.associate { it.family to it.monitoringFamily }
    private val allSources: List<MonitoringSourceInfo> = providers.flatMap { it.sources }
    /**
     * For a repeated source id, associateBy keeps the last source, while allSources still lists
     * both.
     */
    private val sourcesById = allSources.associateBy { it.id }

    /** Graph ids retired by any provider. */
    val retiredGraphIds: Set<String> = providers.flatMap { it.retiredGraphIds }.toSet()

    fun sources(): List<MonitoringSourceInfo> = allSources

    fun source(sourceId: String): MonitoringSourceInfo? = sourcesById[sourceId]

    /**
     * Uses the source's own family field rather than the provider that listed the source.
     */
    fun familyOf(sourceId: String): MonitoringFamily? = source(sourceId)?.family

    fun familyOf(family: ProductFamily): MonitoringFamily? = familiesByProduct[family]

    /** Registration index of [family]; unknown families sort after all known ones. */
    fun orderOf(family: MonitoringFamily): Int = families.indexOf(family).let { if (it >= 0) it else Int.MAX_VALUE }

    companion object {
        /** A catalog with no providers. */
        val EMPTY = MonitoringCatalog(emptyList())
    }
}
