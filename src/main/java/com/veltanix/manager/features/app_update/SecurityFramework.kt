/*
 * Binds three native authorization calls through JNA: create an authorization, run a tool under
 * it, then free it. Each call returns an Int status code.
 */
package com.veltanix.manager.features.app_update

import com.sun.jna.Library
import com.sun.jna.Pointer
import com.sun.jna.StringArray
import com.sun.jna.ptr.PointerByReference

/**
 * The method names keep the native symbol spelling because JNA binds each method by its name.
 */
@Suppress("FunctionName")
internal interface SecurityFramework : Library {
    fun AuthorizationCreate(
        rights: AuthorizationItemSet?,
        environment: AuthorizationItemSet?,
        flags: Int,
        out: PointerByReference,
    ): Int

    fun AuthorizationExecuteWithPrivileges(
        authorization: Pointer,
        pathToTool: String,
        options: Int,
        arguments: StringArray,
        communicationsPipe: PointerByReference?,
    ): Int

    fun AuthorizationFree(
        authorization: Pointer,
        flags: Int,
    ): Int
}
