/*
 * Describes one monitoring source: its family, fields and cadence note, and for raw-slot sources
 * the expected report length. The raw field's catalog id is always the source id plus ".raw", so
 * "a" gives "a.raw".
 */
package com.veltanix.manager.features.phase_monitoring.model

import kotlinx.collections.immutable.ImmutableList

/** One configurable source with its fields. */
data class MonitoringSourceInfo(
    val id: String,
    val label: String,
    val family: MonitoringFamily,
    /** Human-readable cadence note. */
    val cadence: String,
    val fields: ImmutableList<MonitoringField>,
    /** Whether this source accepts raw byte slots. */
    val rawSlots: Boolean = false,
    /** Incoming-report length for [rawSlots] sources. */
    val rawReportLength: Int = 0,
) {
    /** Catalog id of this source's raw field. */
    val rawFieldId: String get() = "$id.raw"

    /**
     * An empty companion lets companion-scoped extension functions be declared on this type.
     */
    companion object
}
