/*
 * JNA mapping of a native SSID record: an integer length field followed by an inline 32-byte
 * buffer, with platform default alignment.
 */
package com.veltanix.manager.features.app_wifi

import com.sun.jna.Structure

@Structure.FieldOrder("uSSIDLength", "ucSSID")
open class DOT11_SSID : Structure() {
    @JvmField var uSSIDLength: Int = 0

    init {
        setAlignType(ALIGN_DEFAULT)
    }

    @JvmField var ucSSID: ByteArray = ByteArray(32)

    override fun getFieldOrder(): List<String> = listOf("uSSIDLength", "ucSSID")

    companion object
}
