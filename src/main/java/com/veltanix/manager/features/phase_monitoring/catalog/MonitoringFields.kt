/*
 * Builds the MonitoringField lists that sources declare. Every field id is the source id joined to
 * a field name by a dot, and each entry carries a label, a unit, a FieldKind and a display group.
 * HID transport fields and opaque report fields share one fixed group, while poll health fields
 * take their group from the caller.
 */
package com.veltanix.manager.features.phase_monitoring.catalog

import com.veltanix.manager.features.phase_monitoring.model.FieldKind
import com.veltanix.manager.features.phase_monitoring.model.MonitoringField

/**
 * Field-id and group naming for monitoring sources, kept in one place: the source id
 * is the field-id prefix, and the group label is the display group's name.
 */
object MonitoringFields {
    /**
     * For example, hid("kbd", "okReads") gives "kbd.okReads". hid and poll build identical
     * strings, so a hid field and a poll field with the same names on one source get the same id.
     */
    fun hid(source: String, field: String): String = "$source.$field"
    fun poll(source: String, field: String): String = "$source.$field"

    /**
     * The counters count reads, and the duration fields are in microseconds, except the time since
     * the last report, which is in milliseconds.
     */
    fun hidTransportFields(source: String): List<MonitoringField> = listOf(
        MonitoringField(hid(source, "okReads"), "Reports read", "reads", FieldKind.Counter, HID_GROUP),
        MonitoringField(hid(source, "timeouts"), "Read timeouts (50 ms)", "reads", FieldKind.Counter, HID_GROUP),
        MonitoringField(hid(source, "invalid"), "Invalid reports", "reads", FieldKind.Counter, HID_GROUP),
        MonitoringField(hid(source, "dequeueIntervalUs"), "Dequeue interval", "us", FieldKind.Duration, HID_GROUP),
        MonitoringField(hid(source, "readWaitUs"), "Read wait", "us", FieldKind.Duration, HID_GROUP),
        MonitoringField(hid(source, "loopOverheadUs"), "Host loop overhead", "us", FieldKind.Duration, HID_GROUP),
        MonitoringField(hid(source, "sinceLastReportMs"), "Time since last report", "ms", FieldKind.Duration, HID_GROUP),
    )

    /** The report's id and length, as gauges. */
    fun opaqueReportFields(source: String): List<MonitoringField> = listOf(
        MonitoringField(hid(source, "reportId"), "Report id", "", FieldKind.Gauge, HID_GROUP),
        MonitoringField(hid(source, "reportLength"), "Report length", "bytes", FieldKind.Gauge, HID_GROUP),
    )

    /**
     * The poll-loop latency ([group] → `<group> latency`) plus the cumulative
     * `failures` counter.
     */
    fun pollHealthFields(source: String, group: String): List<MonitoringField> = listOf(
        MonitoringField(poll(source, "latencyMs"), "$group latency", "ms", FieldKind.Duration, group),
        MonitoringField(poll(source, "failures"), "$group failures", "count", FieldKind.Counter, group),
    )

    private const val HID_GROUP = "HID transport"
}
