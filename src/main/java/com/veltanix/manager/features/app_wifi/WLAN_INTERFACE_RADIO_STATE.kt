/*
 * Holds one radio's entry from a native radio-state list: a PHY index and its software and
 * hardware radio state codes, laid out with default alignment as three consecutive ints.
 */
package com.veltanix.manager.features.app_wifi

import com.sun.jna.Structure

/** Mirrors `_WLAN_INTERFACE_RADIO_STATE` in wlanapi.h. */
@Structure.FieldOrder("dwPhyIndex", "dot11SoftwareRadioState", "dot11HardwareRadioState")
internal open class WLAN_INTERFACE_RADIO_STATE : Structure() {
    @JvmField var dwPhyIndex: Int = 0
    @JvmField var dot11SoftwareRadioState: Int = 0
    @JvmField var dot11HardwareRadioState: Int = 0

    init { setAlignType(Structure.ALIGN_DEFAULT) }

    override fun getFieldOrder(): List<String> =
        listOf("dwPhyIndex", "dot11SoftwareRadioState", "dot11HardwareRadioState")
}
