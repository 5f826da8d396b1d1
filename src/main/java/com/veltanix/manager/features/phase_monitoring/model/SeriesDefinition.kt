package com.veltanix.manager.features.phase_monitoring.model

import kotlinx.serialization.Serializable

/**
 * One configured series: which field value it reads and how that value is
 * transformed and displayed.
 */
@Serializable
data class SeriesDefinition(
    val id: String,
    val label: String,
    val fieldId: String,          // registry id
    val raw: RawSlot? = null,     // which returned number
    val transform: SeriesTransform = SeriesTransform.Raw,
    val scale: Double = 1.0,
    val offset: Double = 0.0,
    val unit: String = "",
    val color: String? = null,
    val decimals: Int = 3,
    val custom: Boolean = false,
    val device: DeviceBinding? = null, // non-null binds the series to one device
) {
    /** Registry source id: the first two dot-separated parts of [fieldId]. */
    val sourceId: String
        get() = fieldId.split('.').take(2).joinToString(".")
}
