/*
 * Lists the supported DJ applications, each with its user-facing name.
 */
package com.veltanix.manager.features.phase_onboarding.redux

enum class DjSoftware(val displayName: String) {
    SERATO("Serato DJ Pro"),
    REKORDBOX("Rekordbox"),
    TRAKTOR("Traktor Pro"),
    VIRTUAL_DJ("Virtual DJ"),
    DJAY_PRO("Djay Pro")
}
