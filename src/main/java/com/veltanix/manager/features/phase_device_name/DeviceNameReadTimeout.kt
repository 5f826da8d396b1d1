/*
 * Sets the five-second limit that device name reads wait before giving up.
 */
package com.veltanix.manager.features.phase_device_name

import kotlin.time.DurationUnit
import kotlin.time.toDuration

internal val DEVICE_NAME_USB_READ_TIMEOUT = 5.toDuration(DurationUnit.SECONDS)
