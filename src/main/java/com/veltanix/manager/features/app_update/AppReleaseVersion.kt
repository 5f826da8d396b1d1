/*
 * Parses dotted numeric release strings of one to four parts and orders them part by part. Missing
 * trailing parts count as zero, so 1.2 and 1.2.0 compare equal, are equal and hash alike. Any text
 * outside the pattern yields null.
 */
package com.veltanix.manager.features.app_update

internal class AppReleaseVersion private constructor(
    private val parts: List<Int>,
) : Comparable<AppReleaseVersion> {
    override operator fun compareTo(other: AppReleaseVersion): Int {
        val count = maxOf(parts.size, other.parts.size)
        // The shorter list is padded with zeros, so comparing 1.2 with 1.10 checks 2 against 10
        // and returns a negative result.
        repeat(count) { index ->
            val left = parts.getOrElse(index) { 0 }
            val right = other.parts.getOrElse(index) { 0 }
            val comparison = left.compareTo(right)
            if (comparison != 0) return comparison
        }
        return 0
    }

    override fun equals(other: Any?): Boolean =
        other is AppReleaseVersion && compareTo(other) == 0

    /**
     * Trailing zeros are dropped so that the hash agrees with equals.
     */
    override fun hashCode(): Int =
        parts.dropLastWhile { it == 0 }.hashCode()

    override fun toString(): String = parts.joinToString(".")

    companion object {
        // At most nine digits per part keeps each value within Int, so toInt cannot overflow.
        private val PATTERN = Regex("""\d{1,9}(\.\d{1,9}){0,3}""")

        fun parse(text: String): AppReleaseVersion? {
            val candidate = text.trim()
            if (!PATTERN.matches(candidate)) return null
            return AppReleaseVersion(
                candidate.split('.').map(String::toInt),
            )
        }
    }
}
