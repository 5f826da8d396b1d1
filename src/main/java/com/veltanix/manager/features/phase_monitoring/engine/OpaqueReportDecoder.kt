/*
 * Lets a device with no known report layout still show activity: each accepted report gives two
 * fields under this source's id.
 */
package com.veltanix.manager.features.phase_monitoring.engine

import com.veltanix.manager.features.phase_monitoring.catalog.MonitoringFields

/**
 * A [HidReportDecoder] for reports of unknown layout: it publishes only
 * the report id (byte 0) and the report length.
 */
class OpaqueReportDecoder(
    private val sourceId: String,
) : HidReportDecoder {
    /**
     * Only a zero length is rejected, so every report this check accepts has a byte 0.
     */
    override fun isValid(report: ByteArray, length: Int): Boolean = length > 0

    /** Publishes the report id and the report length at [tNs]. */
    override fun publish(tNs: Long, report: ByteArray, length: Int, session: SourceOutput) {
        // Masking with 0xFF reads the byte as unsigned, so byte 0xFF gives 255 rather than -1.
        session.publish(
            MonitoringFields.hid(sourceId, "reportId"),
            tNs,
            (report[0].toInt() and 0xFF).toDouble(),
        )
        session.publish(
            MonitoringFields.hid(sourceId, "reportLength"),
            tNs,
            length.toDouble(),
        )
    }
}
