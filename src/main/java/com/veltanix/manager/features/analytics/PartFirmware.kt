package com.veltanix.manager.features.analytics

/** One Part's identity and firmware version. */
public data class PartFirmware(
    val serial: String,
    val deviceType: DeviceType,
    val connectionType: ConnectionType,
    val firmwareVersion: String,
    val extras: Map<String, String> = emptyMap(),
    val isConfirmed: Boolean = true,
)
