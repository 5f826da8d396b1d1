/*
 * Stand-in for the maker's device SDK (not available here): a firmware version as packed in a
 * 16-bit value, major in the high byte and minor in the low byte.
 */
package com.veltanix.sdk.product.common

data class Version(val major: Int, val minor: Int) {
    override fun toString(): String = "$major.$minor"

    companion object {
        fun fromShort(value: Short): Version = Version((value.toInt() shr 8) and 0xFF, value.toInt() and 0xFF)
    }
}
