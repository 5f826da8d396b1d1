/*
 * JNA mapping of the native set that points to an array of authorization items.
 */
package com.veltanix.manager.features.app_update

import com.sun.jna.Pointer
import com.sun.jna.Structure

// struct AuthorizationItemSet { UInt32 count; AuthorizationItem *items; };
@Structure.FieldOrder("count", "items")
class AuthorizationItemSet : Structure() {
    /**
     * Number of items in the array that items points to.
     */
    @JvmField var count: Int = 0
    @JvmField var items: Pointer? = null
}
