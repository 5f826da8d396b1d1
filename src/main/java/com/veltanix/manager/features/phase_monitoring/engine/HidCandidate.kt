package com.veltanix.manager.features.phase_monitoring.engine

/** A HID device offered to the selector: its serial and the host interface number it is opened on. */
internal class HidCandidate(
    val serial: String?,
    val interfaceNumber: Int
)
