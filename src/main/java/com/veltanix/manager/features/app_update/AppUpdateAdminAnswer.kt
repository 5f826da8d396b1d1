/*
 * Enumerates admin answers, and analyticsValue reports each one as its lowercased name, for
 * example granted.
 */
package com.veltanix.manager.features.app_update

public enum class AppUpdateAdminAnswer {
    GRANTED,
    CANCELLED,
    FAILED,
    ;

    public val analyticsValue: String
        get() = name.lowercase()
}
