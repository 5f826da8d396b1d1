/*
 * Stdcall JNA callback for a user-activated toast, receiving only the userData pointer.
 */
package com.veltanix.manager.platform.windows.api

import com.sun.jna.Pointer
import com.sun.jna.win32.StdCallLibrary

/**
 * Callback invoked when a toast is activated by the user.
 */
internal interface ToastActivatedCallback : StdCallLibrary.StdCallCallback {
    fun invoke(userData: Pointer)
}
