package com.veltanix.manager.features.phase_monitoring.model

import kotlinx.serialization.json.JsonElement

/**
 * Discriminated series entry. A `Readable` carries a decoded
 * [SeriesDefinition]; an `Unreadable` carries the raw JSON of a
 * definition that could not be read.
 */
sealed interface CustomSeriesEntry {
    /** Runtime-usable, successfully decoded definition. */
    data class Readable(val definition: SeriesDefinition) : CustomSeriesEntry

    /**
     * Raw JSON snapshot of a definition that could not be read, kept
     * verbatim.
     *
     * [reason] is the human-readable diagnostic for the failure.
     */
    data class Unreadable(private val raw: JsonElement, val reason: String) : CustomSeriesEntry
}
