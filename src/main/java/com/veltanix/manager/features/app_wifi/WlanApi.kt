/*
 * Binds wlanapi.dll through JNA with stdcall conventions, and each call returns a Win32 error code
 * as an Int. A client first opens a handle and enumerates interfaces. It then scans, reads BSS
 * lists or queries an interface by GUID, frees each returned buffer with WlanFreeMemory, and
 * finally closes the handle.
 */
package com.veltanix.manager.features.app_wifi

import com.sun.jna.Native
import com.sun.jna.Pointer
import com.sun.jna.ptr.PointerByReference
import com.sun.jna.win32.StdCallLibrary
import com.sun.jna.win32.W32APIOptions

/**
 * The slice of the Native Wifi API (`wlanapi.dll`) the analyzer drives.
 */
@Suppress("FunctionName")
internal interface WlanApi : StdCallLibrary {
    fun WlanOpenHandle(
        dwClientVersion: Int,
        pReserved: Pointer?,
        pdwNegotiatedVersion: Pointer,
        phClientHandle: PointerByReference,
    ): Int

    fun WlanCloseHandle(hClientHandle: Pointer, pReserved: Pointer?): Int

    fun WlanEnumInterfaces(
        hClientHandle: Pointer,
        pReserved: Pointer?,
        ppInterfaceList: PointerByReference,
    ): Int

    /**
     * This call only requests a scan; the results are read afterward with WlanGetNetworkBssList.
     */
    fun WlanScan(
        hClientHandle: Pointer,
        pInterfaceGuid: GUID.ByReference,
        pDot11Ssid: Pointer?,
        pIeData: Pointer?,
        pReserved: Pointer?,
    ): Int

    fun WlanGetNetworkBssList(
        hClientHandle: Pointer,
        pInterfaceGuid: GUID.ByReference,
        pDot11Ssid: Pointer?,
        dot11BssType: Int,
        bSecurityEnabled: Int,
        pReserved: Pointer?,
        ppWlanBssList: PointerByReference,
    ): Int

    fun WlanQueryInterface(
        hClientHandle: Pointer,
        pInterfaceGuid: GUID.ByReference,
        opCode: Int,
        pReserved: Pointer?,
        pdwDataSize: Pointer,
        ppData: PointerByReference,
        pWlanOpcodeValueType: Pointer?,
    ): Int

    fun WlanFreeMemory(pMemory: Pointer)

    companion object {
        // The library loads when the companion is first accessed, and on a machine without wlanapi
        // this throws instead of returning null.
        val INSTANCE: WlanApi = Native.load("wlanapi", WlanApi::class.java, W32APIOptions.DEFAULT_OPTIONS)
    }
}
