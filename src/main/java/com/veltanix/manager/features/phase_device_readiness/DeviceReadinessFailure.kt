@file:JvmName("DeviceReadinessKt")

package com.veltanix.manager.features.phase_device_readiness

/**
 * A [DeviceNotRespondingException] for [DeviceReadiness.SILENT], `null` otherwise.
 */
fun DeviceReadiness.failureOrNull(): DeviceNotRespondingException? = if (this == DeviceReadiness.SILENT) DeviceNotRespondingException() else null
