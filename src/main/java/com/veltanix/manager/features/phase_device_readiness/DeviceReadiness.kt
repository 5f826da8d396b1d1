/*
 * Lists the three outcomes DeviceReadinessCheck.confirm can return; failureOrNull turns only
 * SILENT into an exception.
 */
package com.veltanix.manager.features.phase_device_readiness

/**
 * Outcome of asking a device whether it answers.
 */
enum class DeviceReadiness {
    /** An exchange was answered: the device is ready. */
    ANSWERS,

    /** The device is not expected to answer, so it was not asked. Nothing was learned. */
    CANNOT_TELL,

    /** Every exchange failed, timed out or went unanswered: the device is not responding. */
    SILENT,
    ;
}
