/*
 * Reads a native radio-state list: a count followed by per-radio entries. The no-argument
 * constructor leaves room for one entry. The pointer constructor reads native memory at once, and
 * read() widens RadioState to dwNumberOfRadios.
 */
package com.veltanix.manager.features.app_wifi

import com.sun.jna.Pointer
import com.sun.jna.Structure

/** Mirrors `_WLAN_RADIO_STATE` in wlanapi.h. */
@Structure.FieldOrder("dwNumberOfRadios", "RadioState")
internal open class WLAN_RADIO_STATE : Structure {
    @JvmField var dwNumberOfRadios = 0
    @JvmField var RadioState: Array<WLAN_INTERFACE_RADIO_STATE> = arrayOf(WLAN_INTERFACE_RADIO_STATE())

    constructor() : super() { setAlignType(Structure.ALIGN_DEFAULT) }

    constructor(p: Pointer) : super(p) {
        setAlignType(Structure.ALIGN_DEFAULT)
        read()
    }

    override fun getFieldOrder(): List<String> = listOf("dwNumberOfRadios", "RadioState")

    // The variable-length trailing array is widened to the reported radio count after reading.
    override fun read() {
        super.read()
        // A count of 0 or 1 leaves the one-element placeholder. For example, 3 radios give three
        // contiguous entries that start at the existing first one.
        if (dwNumberOfRadios > 1) {
            val arr = RadioState[0].toArray(dwNumberOfRadios)
            RadioState = Array(dwNumberOfRadios) { arr[it] as WLAN_INTERFACE_RADIO_STATE }
        }
    }
}
