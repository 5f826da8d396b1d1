/*
 * Stdcall JNA callback for a toast that failed to display, receiving userData.
 */
package com.veltanix.manager.platform.windows.api

import com.sun.jna.Pointer
import com.sun.jna.win32.StdCallLibrary

/**
 * Callback invoked when a toast fails to display.
 */
internal interface ToastFailedCallback : StdCallLibrary.StdCallCallback {
    fun invoke(userData: Pointer)
}
