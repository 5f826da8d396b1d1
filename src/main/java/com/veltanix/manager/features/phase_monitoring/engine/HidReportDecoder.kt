/*
 * Checks and decodes HID input reports, where only the first length bytes of the buffer count, and
 * publishes the decoded samples through a SourceOutput.
 */
package com.veltanix.manager.features.phase_monitoring.engine

/**
 * Transport-private decode of a raw, length-limited HID input report. [publish] decodes [report]
 * and pushes samples through [session]; the host arrival instant [tNs] is the timestamp anchor.
 */
interface HidReportDecoder {
    fun isValid(report: ByteArray, length: Int): Boolean
    fun publish(tNs: Long, report: ByteArray, length: Int, session: SourceOutput)
}
