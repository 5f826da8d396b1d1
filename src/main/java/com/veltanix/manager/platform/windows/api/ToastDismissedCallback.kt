/*
 * Stdcall JNA callback for a dismissed toast, receiving userData and an Int state.
 */
package com.veltanix.manager.platform.windows.api

import com.sun.jna.Pointer
import com.sun.jna.win32.StdCallLibrary

/**
 * Callback invoked when a toast is dismissed.
 */
internal interface ToastDismissedCallback : StdCallLibrary.StdCallCallback {
    fun invoke(userData: Pointer, state: Int)
}
