package com.veltanix.manager.features.phase_monitoring.model

import kotlinx.serialization.Serializable

/**
 * A device identified by its [serial], with a display [name].
 */
@Serializable
data class DeviceBinding(
    val serial: String,
    val name: String,
)
