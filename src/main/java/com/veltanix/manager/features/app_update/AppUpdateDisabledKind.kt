/*
 * Enumerates why updates are disabled; analyticsValue lowercases the constant name, so
 * NOT_WRITABLE reports not_writable.
 */
package com.veltanix.manager.features.app_update

enum class AppUpdateDisabledKind {
    NO_FEED,
    NOT_PACKAGED,
    UNEXPECTED_LOCATION,
    TRANSLOCATED,
    NOT_WRITABLE,
    PORTABLE_COPY,
    UNSUPPORTED_OS;

    val analyticsValue: String get() = name.lowercase()
}
