/*
 * Writes a family as its plain name string and reads it back by searching ProductFamily.entries
 * for a family with the same name.
 */
package com.veltanix.manager.product

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * [ProductFamily]s persist as their [ProductFamily.name] string. Resolves back to a known
 * family, else [UnknownFamily].
 */
object ProductFamilySerializer : KSerializer<ProductFamily> {
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("com.veltanix.manager.product.ProductFamily", PrimitiveKind.STRING)

    override fun serialize(
        encoder: Encoder,
        value: ProductFamily,
    ) {
        encoder.encodeString(value.name)
    }

    override fun deserialize(decoder: Decoder): ProductFamily {
        val name = decoder.decodeString()
        // A name with no match falls back to UnknownFamily rather than failing, so stored data
        // naming an unlisted family still decodes.
        return ProductFamily.entries.firstOrNull { it.name == name } ?: UnknownFamily
    }
}
