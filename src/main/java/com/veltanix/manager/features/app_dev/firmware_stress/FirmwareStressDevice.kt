package com.veltanix.manager.features.app_dev.firmware_stress

/**
 * Live state of one device as the stress card renders it. [isReady] is the capability's own
 * readiness verdict for the device.
 */
data class FirmwareStressDevice(
    val name: String,
    val serialNumber: String?,
    val status: String,
    val version: String?,
    val isReady: Boolean,
)
