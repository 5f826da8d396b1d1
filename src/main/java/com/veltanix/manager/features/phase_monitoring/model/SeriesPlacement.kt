/*
 * Enumerates where a series may be placed, each with a display label.
 */
package com.veltanix.manager.features.phase_monitoring.model

enum class SeriesPlacement(val label: String) {
    Off("Off"),
    Left("Left"),
    Right("Right"),
    Table("Table"),
}
