package com.veltanix.manager.features.app_update

/**
 * On-disk layout a delta is built against; layouts differ in whether POSIX mode bits can be applied.
 */
enum class DeltaLayout(val hasPosixModes: Boolean) {
    /** macOS layout — POSIX modes apply. */
    MAC(hasPosixModes = true),

    /** Windows layout — no mode bits. */
    WINDOWS(hasPosixModes = false),
}
