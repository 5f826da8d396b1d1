package com.veltanix.manager.features.analytics

/** RSSI magnitude and performance of a radio link. */
public data class RadioLink(val rssiMagnitude: Int, val performance: Int)
