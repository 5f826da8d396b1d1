/*
 * JNA binding of the WinToast C wrapper (wintoastlibc.dll): instance, template and toast calls as
 * WindowsNotificationManager makes them. The library loads on first use of INSTANCE, so a missing
 * DLL surfaces there as a LinkageError.
 */
package com.veltanix.manager.platform.windows.api

import com.sun.jna.Native
import com.sun.jna.Pointer
import com.sun.jna.WString
import com.sun.jna.ptr.IntByReference
import com.sun.jna.win32.StdCallLibrary

@Suppress("FunctionName")
internal interface WinToastLibC : StdCallLibrary {
    fun WTLC_isCompatible(): Boolean
    fun WTLC_Instance_Create(): Pointer?
    fun WTLC_Instance_Destroy(instance: Pointer)
    fun WTLC_setAppName(instance: Pointer, appName: WString)
    fun WTLC_setAppUserModelId(instance: Pointer, aumid: WString)
    fun WTLC_setShortcutPolicy(instance: Pointer, policy: Int)
    fun WTLC_initialize(instance: Pointer, error: IntByReference): Boolean
    fun WTLC_strerror(error: Int): WString
    fun WTLC_Template_Create(type: Int): Pointer?
    fun WTLC_Template_Destroy(template: Pointer)
    fun WTLC_Template_setTextField(template: Pointer, text: WString, field: Int)
    fun WTLC_Template_setImagePath(template: Pointer, path: WString)
    fun WTLC_Template_setAudioOption(template: Pointer, option: Int)
    fun WTLC_Template_setExpiration(template: Pointer, millis: Long)
    fun WTLC_showToast(
        instance: Pointer,
        template: Pointer,
        userData: Pointer?,
        onActivated: ToastActivatedCallback?,
        onActivatedAction: ToastActivatedActionCallback?,
        onDismissed: ToastDismissedCallback?,
        onFailed: ToastFailedCallback?,
        error: IntByReference
    ): Long

    companion object {
        val INSTANCE: WinToastLibC by lazy { Native.load("wintoastlibc", WinToastLibC::class.java) }
    }
}
