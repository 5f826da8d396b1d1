/*
 * JNA mapping of one native authorization item, carrying a name and an untyped value of given
 * length.
 */
package com.veltanix.manager.features.app_update

import com.sun.jna.Pointer
import com.sun.jna.Structure

/**
 * JNA lays fields out in this order, so it must follow the native struct.
 */
@Structure.FieldOrder("name", "valueLength", "value", "flags")
class AuthorizationItem : Structure() {
    @JvmField var name: Pointer? = null        // const char *
    @JvmField var valueLength: Long = 0        // size_t
    @JvmField var value: Pointer? = null       // void *
    @JvmField var flags: Int = 0               // uint32_t
}
