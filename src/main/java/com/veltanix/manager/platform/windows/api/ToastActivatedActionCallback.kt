/*
 * Stdcall JNA callback for a toast activated through one of its actions, receiving an action
 * index.
 */
package com.veltanix.manager.platform.windows.api

import com.sun.jna.Pointer
import com.sun.jna.win32.StdCallLibrary

/**
 * Callback invoked when a toast activation with an action is triggered.
 */
internal interface ToastActivatedActionCallback : StdCallLibrary.StdCallCallback {
    fun invoke(userData: Pointer, actionIndex: Int)
}
