/*
 * Serializes Compose colors as #RRGGBB strings, so alpha is lost on write and every decoded color
 * is fully opaque.
 */
package com.veltanix.manager.utils

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object ColorSerializer : KSerializer<Color> {
    override val descriptor = PrimitiveSerialDescriptor("Color", PrimitiveKind.STRING)

    override fun serialize(encoder: Encoder, value: Color) {
        // Written as #RRGGBB; the alpha byte is dropped.
        val hex = value.toArgb().toUInt().toString(16).padStart(8, '0').uppercase().substring(2)
        encoder.encodeString("#$hex")
    }

    override fun deserialize(decoder: Decoder): Color {
        val hex = decoder.decodeString().removePrefix("#")
        // FF is prefixed as alpha and parsed as a Long because eight hex digits can exceed Int;
        // #FF0000 becomes FFFF0000, and toInt gives opaque red. Non-hex input throws
        // NumberFormatException.
        return Color("FF$hex".toLong(16).toInt())
    }
}
