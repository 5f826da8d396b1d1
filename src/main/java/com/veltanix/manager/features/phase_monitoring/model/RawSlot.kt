/*
 * Serializable position of one value inside a raw report, with a one-line description for display.
 */
package com.veltanix.manager.features.phase_monitoring.model

import kotlinx.serialization.Serializable

/**
 * One value at byte [offset] inside an incoming report. When both [bitShift] and
 * [bitWidth] are set, the slot describes a bit field.
 */
@Serializable
data class RawSlot(
    val offset: Int,
    val encoding: RawEncoding,
    val bitShift: Int? = null,
    val bitWidth: Int? = null,
) {
    fun describe(): String {
        // The bit range is shown only when both bit values are set, so offset 3, U16Le, shift 4
        // and width 2 give "byte 3 u16 LE bits 4+2".
        val bits = if (bitShift != null && bitWidth != null)
            " bits $bitShift+$bitWidth" else ""
        return "byte $offset ${encoding.label}$bits"
    }
}
