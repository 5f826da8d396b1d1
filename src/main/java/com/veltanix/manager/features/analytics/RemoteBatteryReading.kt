package com.veltanix.manager.features.analytics

/** One remote's battery report. */
public data class RemoteBatteryReading(
    val serial: String,
    val unitSerial: String,
    val connectionType: ConnectionType,
    val levelPercent: Int,
    val isCharging: Boolean,
    /** Null when the firmware version is unknown. */
    val firmwareVersion: String?,
)
