/*
 * JNA mapping of one native BSS list entry, with the SSID and MAC address structures embedded
 * inline in the order the native layout expects.
 */
package com.veltanix.manager.features.app_wifi

import com.sun.jna.Pointer
import com.sun.jna.Structure

/**
 * The annotation and getFieldOrder list the same names in the same order; JNA lays fields out in
 * this order, so reordering either list shifts every later field's offset.
 */
@Structure.FieldOrder(
    "dot11Ssid",
    "uPhyId",
    "dot11Bssid",
    "dot11BssType",
    "dot11BssPhyType",
    "lRssi",
    "ulLinkQuality",
    "bInRegDomain",
    "usBeaconPeriod",
    "ullTimestamp",
    "ullHostTimestamp",
    "usCapabilityInformation",
    "ulChCenterFrequency",
    "wlanRateSet",
    "ulIeOffset",
    "ulIeSize",
)
open class WLAN_BSS_ENTRY : Structure {
    @JvmField var dot11Ssid = DOT11_SSID()
    @JvmField var uPhyId = 0
    @JvmField var dot11Bssid = DOT11_MAC_ADDRESS()
    @JvmField var dot11BssType = 0
    @JvmField var dot11BssPhyType = 0
    @JvmField var lRssi = 0
    @JvmField var ulLinkQuality = 0
    @JvmField var bInRegDomain: Byte = 0
    @JvmField var usBeaconPeriod: Short = 0
    @JvmField var ullTimestamp: Long = 0L
    @JvmField var ullHostTimestamp: Long = 0L
    @JvmField var usCapabilityInformation: Short = 0
    @JvmField var ulChCenterFrequency: Int = 0
    @JvmField var wlanRateSet = WLAN_RATE_SET()
    @JvmField var ulIeOffset = 0
    @JvmField var ulIeSize = 0

    init {
        setAlignType(ALIGN_DEFAULT)
    }

    constructor() : super()
    /**
     * Wraps existing native memory and reads it at once, so the fields hold the entry's values;
     * the no-arg constructor leaves them at their defaults.
     */
    constructor(p: Pointer) : super(p) { read() }

    override fun getFieldOrder(): List<String> = listOf(
        "dot11Ssid",
        "uPhyId",
        "dot11Bssid",
        "dot11BssType",
        "dot11BssPhyType",
        "lRssi",
        "ulLinkQuality",
        "bInRegDomain",
        "usBeaconPeriod",
        "ullTimestamp",
        "ullHostTimestamp",
        "usCapabilityInformation",
        "ulChCenterFrequency",
        "wlanRateSet",
        "ulIeOffset",
        "ulIeSize",
    )
}
