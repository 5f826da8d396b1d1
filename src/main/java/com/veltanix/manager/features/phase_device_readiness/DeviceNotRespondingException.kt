package com.veltanix.manager.features.phase_device_readiness

/**
 * The device did not answer a readiness check.
 *
 * Returned by [DeviceReadiness.failureOrNull] for [DeviceReadiness.SILENT].
 */
class DeviceNotRespondingException : IllegalStateException("The device is not responding")
