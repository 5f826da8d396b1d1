/*
 * Pairs a remote's serial number with how it is connected.
 */
package com.veltanix.manager.features.analytics

data class DetectedRemote(
    val serial: String,
    val connectionType: ConnectionType,
)
