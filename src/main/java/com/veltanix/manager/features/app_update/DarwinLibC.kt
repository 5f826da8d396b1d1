/*
 * JNA mapping for a single Darwin libc call that renames a path.
 */
package com.veltanix.manager.features.app_update

import com.sun.jna.Library

// Darwin libc binding for renamex_np.
internal interface DarwinLibC : Library {
    fun renamex_np(from: String, to: String, flags: Int): Int
}
