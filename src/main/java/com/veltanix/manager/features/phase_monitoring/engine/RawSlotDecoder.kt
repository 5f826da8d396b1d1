/*
 * Turns a slot description into a number. It bounds-checks the slot, assembles its bytes
 * little-endian into an unsigned Long with readLittleEndian, then either masks out a bit-field or
 * reinterprets the bits according to the encoding.
 */
package com.veltanix.manager.features.phase_monitoring.engine

import com.veltanix.manager.features.phase_monitoring.model.RawEncoding
import com.veltanix.manager.features.phase_monitoring.model.RawSlot

/**
 * Decodes one [slot] from a raw input [report], or returns null when the slot does not fit inside
 * the first [length] bytes of the report.
 *
 * A present [RawSlot.bitShift]+[RawSlot.bitWidth] extracts a bit-field (of any integer
 * [RawEncoding], never `f32`; an invalid bit-field yields null); otherwise the whole value is
 * decoded by [RawEncoding].
 */
internal fun decodeRawSlot(report: ByteArray, length: Int, slot: RawSlot): Double? {
    val width = slot.encoding.width
    // length bounds the valid bytes and report.size guards the array, so a slot past either limit
    // yields null instead of throwing.
    if (slot.offset < 0 || slot.offset + width > length || slot.offset + width > report.size) return null
    val raw = readLittleEndian(report, slot.offset, width)
    val shift = slot.bitShift
    val bitWidth = slot.bitWidth
    return if (shift != null && bitWidth != null) {
        // Bit-fields are extracted unsigned even for signed encodings. For example, U8 raw 182
        // (0b10110110) with shift 4 and width 3 gives 0b1011, masked to 0b011 = 3.
        if (slot.encoding != RawEncoding.F32Le && shift >= 0 && bitWidth > 0 && shift + bitWidth <= width * 8) {
            ((raw ushr shift) and ((1L shl bitWidth) - 1)).toDouble()
        } else {
            null
        }
    } else when (slot.encoding) {
        // raw is zero-extended, so signed encodings narrow it to recover the sign: I16Le raw
        // 0xFFFF becomes -1.
        RawEncoding.I8 -> raw.toByte().toDouble()
        RawEncoding.I16Le -> raw.toShort().toDouble()
        RawEncoding.I32Le -> raw.toInt().toDouble()
        RawEncoding.U8, RawEncoding.U16Le, RawEncoding.U32Le -> raw.toDouble()
        RawEncoding.F32Le -> java.lang.Float.intBitsToFloat(raw.toInt()).toDouble()
    }
}

/** Little-endian unsigned integer assembly of [width] bytes at [offset]. */
fun readLittleEndian(bytes: ByteArray, offset: Int, width: Int): Long {
    var value = 0L
    for (i in 0 until width) {
        value = value or ((bytes[offset + i].toLong() and 0xFF) shl (8 * i))
    }
    return value
}
