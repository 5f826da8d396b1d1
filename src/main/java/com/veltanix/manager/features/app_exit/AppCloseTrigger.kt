/*
 * Enumerates close causes; each constant's lowercase name, for example UPDATE to "update", is the
 * logged trigger.
 */
package com.veltanix.manager.features.app_exit

/**
 * What caused the app to quit, restart, or close.
 */
enum class AppCloseTrigger {
    QUIT,
    UPDATE,
    RESTART,
    CRASH,
    SYSTEM,
    ;

    /** Value emitted as the `trigger` event-property on `lifecycle_app_closed`. */
    val analyticsValue: String
        get() = name.lowercase()
}
