/*
 * Runs a host-to-device handshake on an open HID device, given the bcdHigh and bcdLow bytes, and
 * reports the outcome as a Result.
 */
package com.veltanix.manager.features.phase_monitoring.engine

import org.hid4java.HidDevice

/**
 * The receiver vendor's host→device authentication. The engine runs it once on the opened
 * HID device, only when a probe read shows that a hand-off is needed at all.
 */
fun interface HidHandshake {
    fun perform(device: HidDevice, bcdHigh: Byte, bcdLow: Byte): Result<Unit>
}
