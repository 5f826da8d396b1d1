package com.veltanix.manager.features.analytics

/**
 * One Remote in a unit's radio reading as the tracker needs it: which unit it's bound to, whether
 * it's docked, its current link (if any) and its firmware version (if reported).
 */
data class RemoteRadioReading(
    val serial: String,
    val unitSerial: String,
    val isDocked: Boolean,
    val link: RadioLink?,
    val firmwareVersion: String?,
)
