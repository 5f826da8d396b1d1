/*
 * Lists the numeric formats a raw slot can be read as. Each has a byte width, a display label used
 * by RawSlot.describe, and a JSON name such as "u16le".
 */
package com.veltanix.manager.features.phase_monitoring.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Fixed-width numeric decodings for raw report slots. */
@Serializable
enum class RawEncoding(val width: Int, val label: String) {
    @SerialName("u8") U8(1, "u8"),
    @SerialName("i8") I8(1, "i8"),
    @SerialName("u16le") U16Le(2, "u16 LE"),
    @SerialName("i16le") I16Le(2, "i16 LE"),
    @SerialName("u32le") U32Le(4, "u32 LE"),
    @SerialName("i32le") I32Le(4, "i32 LE"),
    @SerialName("f32le") F32Le(4, "f32 LE"),
}
