/*
 * Describes one device for JSON, with keys in snake_case; only the serial and the selection flag
 * can be read outside the class.
 */
package com.veltanix.manager.features.analytics

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Private properties are still serialized.
 */
@Serializable
data class DeviceSerialRecord(
    @SerialName("family")
    private val family: String,
    @SerialName("device_type")
    private val deviceType: DeviceType,
    @SerialName("serial")
    val serial: String,
    @SerialName("is_selected")
    val isSelected: Boolean,
    @SerialName("connection_type")
    private val connectionType: ConnectionType,
)
