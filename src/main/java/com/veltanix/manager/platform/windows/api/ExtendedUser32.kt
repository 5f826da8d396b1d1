/*
 * Adds Win32 functions missing from JNA's User32 binding: waiting on handles or queued input, and
 * setting or clearing the reason text shown when shutdown is blocked. INSTANCE loads user32 with
 * JNA's default Win32 options and also exposes every inherited User32 call.
 */
package com.veltanix.manager.platform.windows.api

import com.sun.jna.Native
import com.sun.jna.Pointer
import com.sun.jna.WString
import com.sun.jna.platform.win32.User32
import com.sun.jna.platform.win32.WinDef
import com.sun.jna.win32.W32APIOptions

/**
 * Extension of JNA's User32 library with additional Windows API functions.
 * 
 * Provides access to functions not included
 * in standard JNA User32 bindings.
 */
internal interface ExtendedUser32 : User32 {
    
    /**
     * Waits for a set of handles (or input messages) to be signaled.
     * 
     * @param nCount number of handles to wait for
     * @param pHandles array of handle pointers
     * @param bWaitAll whether to wait for all handles (TRUE) or any handle (FALSE)
     * @param dwMilliseconds timeout in milliseconds (INFINITE for no timeout)
     * @param dwWakeMask input types to wait for (QS_ALLINPUT for all messages).
     * @return wait result (WAIT_OBJECT_0 + nCount if input arrived)
     */
    fun MsgWaitForMultipleObjects(
        nCount: Int,
        pHandles: Pointer,
        bWaitAll: Boolean,
        dwMilliseconds: Int,
        dwWakeMask: Int
    ): Int
    
    /**
     * Indicates that the system cannot be shut down and sets a reason
     * string to be shown to the user if shutdown is initiated.
     * 
     * @param hWnd handle to the top-level application window
     * @param pwszReason reason for blocking shutdown
     * @return TRUE on success, FALSE on failure
     */
    fun ShutdownBlockReasonCreate(hWnd: WinDef.HWND, pwszReason: WString): Boolean
    
    /**
     * Indicates that the system can be shut down and frees the reason string.
     * 
     * @param hWnd handle to the top-level application window
     * @return TRUE on success, FALSE on failure
     */
    fun ShutdownBlockReasonDestroy(hWnd: WinDef.HWND): Boolean
    
    /**
     * INSTANCE is created eagerly when the companion is first touched, so on a system without
     * user32 that first access throws; DEFAULT_OPTIONS maps names and String arguments to the
     * Unicode or ANSI Win32 variants according to JNA's settings.
     */
    companion object {
        /**
         * Singleton instance of ExtendedUser32.
         */
        val INSTANCE: ExtendedUser32 = Native.load(
            "user32",
            ExtendedUser32::class.java,
            W32APIOptions.DEFAULT_OPTIONS
        )
    }
}
