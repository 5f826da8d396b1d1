/*
 * Defines the minimal snapshot contract: a serial number and a device name.
 */
package com.veltanix.manager.features.phase_snapshot

/**
 * A device-agnostic snapshot of a device's observable state.
 */
interface DeviceSnapshot {
    val serialNumber: String

    val deviceName: String
}
