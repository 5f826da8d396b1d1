/*
 * Lists the reasons a radio session can end.
 */
package com.veltanix.manager.features.analytics

/** Why a radio session ended. */
public enum class RadioSessionEnd {
    DOCKED,
    LOST,
    UNIT_LEFT,
    APP_CLOSED,
    ;

    /**
     * Renaming a constant changes its reported value, such as unit_left.
     */
    public val analyticsValue: String get() = name.lowercase()
}
