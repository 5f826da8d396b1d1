/*
 * Carries the resolved legacy paths as a value type, with equality, hashing and text built from
 * both fields.
 */
package com.veltanix.manager.features.legacy_app

import java.nio.file.Path

/** The previous app's files, resolved from the current platform and the user's directories. */
internal class LegacyAppLocations(
    /** Paths whose existence shows the previous app once ran on this computer. */
    val footprints: List<Path>,
    /** The previous app's settings file, if the platform has one. */
    val settings: Path?,
) {
    override fun toString(): String = "LegacyAppLocations(footprints=$footprints, settings=$settings)"

    /**
     * Matches equals, with a null settings path contributing 0, so equal locations hash alike.
     */
    override fun hashCode(): Int = footprints.hashCode() * 31 + (settings?.hashCode() ?: 0)

    /**
     * Lists compare element by element, so the same footprints in another order are not equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LegacyAppLocations) return false
        if (footprints != other.footprints) return false
        if (settings != other.settings) return false
        return true
    }
}
