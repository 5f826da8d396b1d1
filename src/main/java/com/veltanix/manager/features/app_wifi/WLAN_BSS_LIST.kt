/*
 * Maps the header of a native BSS list onto two counts, which are read from the given pointer as
 * soon as the object is built.
 */
package com.veltanix.manager.features.app_wifi

import com.sun.jna.Pointer
import com.sun.jna.Structure

/** Mirrors `_WLAN_BSS_LIST` in wlanapi.h. */
@Structure.FieldOrder("dwTotalSize", "dwNumberOfItems")
internal open class WLAN_BSS_LIST : Structure {
    @JvmField var dwTotalSize = 0
    @JvmField var dwNumberOfItems = 0

    constructor(p: Pointer) : super(p) {
        setAlignType(Structure.ALIGN_DEFAULT)
        read()
    }

    override fun getFieldOrder(): List<String> = listOf("dwTotalSize", "dwNumberOfItems")
}
