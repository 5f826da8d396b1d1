/*
 * Builds hidden side-folder names for in-flight updates and decides which existing names count as
 * leftovers to discard.
 */
package com.veltanix.manager.features.app_update

/**
 * Naming of the side folders the installer creates per in-flight update,
 * `.phase-update-<channel>-<version>`, and recognition of leftovers.
 */
object UpdateSideFolder {

    fun name(channel: String, version: String): String = ".phase-update-$channel-$version"

    /**
     * With channel "beta", ".phase-update-beta-2.1" and ".phase-update-3.0" match, but
     * ".phase-update-alpha-2.1" does not, because its suffix starts with a letter.
     */
    fun isLeftover(fileName: String, channel: String): Boolean {
        if (!fileName.startsWith(".phase-update-")) return false
        val suffix = fileName.removePrefix(".phase-update-")
        // Either this channel's folder or one whose suffix starts with a version digit.
        return suffix.startsWith("$channel-") || suffix.firstOrNull()?.isDigit() == true
    }
}
