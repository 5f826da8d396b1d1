/*
 * JNA mapping of a native GUID; ByReference passes one by pointer, and its copying constructor
 * duplicates Data4 so the copy shares no array with the source.
 */
package com.veltanix.manager.features.app_wifi

import com.sun.jna.Structure

@Structure.FieldOrder("Data1", "Data2", "Data3", "Data4")
open class GUID() : Structure() {
    @JvmField var Data1 = 0
    @JvmField var Data2: Short = 0
    @JvmField var Data3: Short = 0
    @JvmField var Data4 = ByteArray(8)

    override fun getFieldOrder(): List<String> = listOf("Data1", "Data2", "Data3", "Data4")

    class ByReference() : GUID(), Structure.ByReference {
        constructor(base: GUID) : this() {
            Data1 = base.Data1
            Data2 = base.Data2
            Data3 = base.Data3
            Data4 = base.Data4.copyOf()
        }
    }
}
