/*
 * JNA mapping of a native six-byte MAC address, laid out inline with platform default alignment.
 */
package com.veltanix.manager.features.app_wifi

import com.sun.jna.Structure

@Structure.FieldOrder("Address")
open class DOT11_MAC_ADDRESS : Structure() {
    init {
        setAlignType(ALIGN_DEFAULT)
    }

    @JvmField var Address = ByteArray(6)

    override fun getFieldOrder(): List<String> = listOf("Address")
}
