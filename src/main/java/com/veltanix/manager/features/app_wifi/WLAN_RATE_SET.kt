/*
 * Lays out a native rate set: a length int followed by an inline array of 126 shorts, so the
 * structure has a fixed size.
 */
package com.veltanix.manager.features.app_wifi

import com.sun.jna.Structure

/** Mirrors `_WLAN_RATE_SET` in wlanapi.h. */
@Structure.FieldOrder("uRateSetLength", "usRateSet")
open class WLAN_RATE_SET : Structure() {
    @JvmField var uRateSetLength: Int = 0

    init { setAlignType(Structure.ALIGN_DEFAULT) }

    @JvmField var usRateSet: ShortArray = ShortArray(126)

    override fun getFieldOrder(): List<String> = listOf("uRateSetLength", "usRateSet")
}
