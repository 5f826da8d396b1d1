/*
 * Lays out one native interface record inline: a GUID, a 256-character description buffer and a
 * state code, with default alignment.
 */
package com.veltanix.manager.features.app_wifi

import com.sun.jna.Structure

/** Mirrors `_WLAN_INTERFACE_INFO` in wlanapi.h. */
@Structure.FieldOrder("InterfaceGuid", "strInterfaceDescription", "isState")
internal open class WLAN_INTERFACE_INFO : Structure() {
    init { setAlignType(Structure.ALIGN_DEFAULT) }

    @JvmField var InterfaceGuid: GUID = GUID()
    /**
     * An inline buffer, so its length fixes the record size.
     */
    @JvmField var strInterfaceDescription: CharArray = CharArray(256)
    @JvmField var isState: Int = 0

    override fun getFieldOrder(): List<String> = listOf("InterfaceGuid", "strInterfaceDescription", "isState")
}
