/*
 * Reads a native interface list from a pointer: two counts and a trailing array of records, which
 * read() widens to the reported count.
 */
package com.veltanix.manager.features.app_wifi

import com.sun.jna.Pointer
import com.sun.jna.Structure

/** Mirrors `_WLAN_INTERFACE_INFO_LIST` in wlanapi.h. */
@Structure.FieldOrder("dwNumberOfItems", "dwIndex", "InterfaceInfo")
internal open class WLAN_INTERFACE_INFO_LIST : Structure {
    @JvmField var dwNumberOfItems = 0
    @JvmField var dwIndex = 0
    @JvmField var InterfaceInfo: Array<WLAN_INTERFACE_INFO> = arrayOf(WLAN_INTERFACE_INFO())

    constructor(p: Pointer) : super(p) {
        setAlignType(Structure.ALIGN_DEFAULT)
        read()
    }

    override fun getFieldOrder(): List<String> = listOf("dwNumberOfItems", "dwIndex", "InterfaceInfo")

    // The variable-length trailing array is widened to the reported item count after reading.
    override fun read() {
        super.read()
        // With 0 or 1 items the single placeholder stays, so callers go by dwNumberOfItems.
        // Otherwise toArray views the following memory as that many contiguous records.
        if (dwNumberOfItems > 1) {
            val arr = InterfaceInfo[0].toArray(dwNumberOfItems)
            InterfaceInfo = Array(dwNumberOfItems) { arr[it] as WLAN_INTERFACE_INFO }
        }
    }
}
