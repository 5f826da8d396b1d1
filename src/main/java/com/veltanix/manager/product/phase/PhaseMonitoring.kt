/*
 * The family's monitoring sources: the remotes' battery and radio readings, polled from the
 * receiver's registers through the engine's poll, and the receiver's HID input reports, streamed
 * through the engine's HID reader; and the catalogue entries that declare them.
 */
package com.veltanix.manager.product.phase

import com.veltanix.manager.features.phase_monitoring.catalog.MonitoringFields
import com.veltanix.manager.features.phase_monitoring.catalog.MonitoringSourceProvider
import com.veltanix.manager.features.phase_monitoring.engine.MonitoringRun
import com.veltanix.manager.features.phase_monitoring.engine.MonitoringRunContext
import com.veltanix.manager.features.phase_monitoring.engine.MonitoringSourceRunner
import com.veltanix.manager.features.phase_monitoring.engine.OpaqueReportDecoder
import com.veltanix.manager.features.phase_monitoring.engine.SourceOutput
import com.veltanix.manager.features.phase_monitoring.engine.poll
import com.veltanix.manager.features.phase_monitoring.engine.streamHid
import com.veltanix.manager.features.phase_monitoring.model.FieldKind
import com.veltanix.manager.features.phase_monitoring.model.MonitoringFamily
import com.veltanix.manager.features.phase_monitoring.model.MonitoringField
import com.veltanix.manager.features.phase_monitoring.model.MonitoringSourceInfo
import com.veltanix.manager.features.app_theme.ui.AppColors
import com.veltanix.manager.features.phase_selection.PhaseSelectionService
import com.veltanix.manager.product.ProductFamily
import com.veltanix.manager.ui_components.dashboard.DashboardRemoteSide
import com.veltanix.sdk.product.UsbProductImpl
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.async
import kotlin.time.Duration.Companion.milliseconds

/**
 * Source ids: start streams HID input reports for PHASE_HID_SOURCE and polls the remotes for any
 * other id.
 */
internal const val PHASE_REMOTES_SOURCE = "phase.remotes"
internal const val PHASE_HID_SOURCE = "phase.hid"

/**
 * Passed as whole milliseconds (200 between samples, 1000 for a read), and the remotes source's
 * cadence label is built from SAMPLE_INTERVAL, so it reads "every 200 ms".
 */
private val SAMPLE_INTERVAL = 200.milliseconds
private val READ_TIMEOUT = 1000.milliseconds

/** The field ids of one side's readings in [source]: battery percent, RSSI magnitude, link performance. */
internal fun remoteFieldIds(source: String, side: DashboardRemoteSide): List<String> =
    listOf("battery", "rssi", "performance").map { MonitoringFields.poll(source, "${side.name.lowercase()}.$it") }

class PhaseMonitoringRunner(private val receivers: PhaseReceivers) : MonitoringSourceRunner {
    override val family: ProductFamily get() = PhaseFamily

    /**
     * The entry counts only when its product is a receiver that products() still lists; otherwise
     * there is nothing to monitor.
     */
    override fun productOf(entry: PhaseSelectionService.Entry): UsbProductImpl? =
        entry.underlyingProduct.asReceiver()?.takeIf { it in receivers.products() }

    override fun start(output: SourceOutput, product: UsbProductImpl, context: MonitoringRunContext): MonitoringRun {
        if (output.sourceId == PHASE_HID_SOURCE) return context.streamHid(output, product, OpaqueReportDecoder(output.sourceId))
        // Every source id other than the HID one is treated as the remotes poll, so the product is
        // taken as a PhaseReceiver.
        val receiver = product as PhaseReceiver
        return context.poll(
            output,
            SAMPLE_INTERVAL.inWholeMilliseconds,
            READ_TIMEOUT.inWholeMilliseconds,
            request = {
                context.scope.async {
                    // Each request opens one read session and reads every side, and sides for
                    // which readRemote returns null are dropped. runCatching turns a failed
                    // session into a failed Result instead of a throw out of the async.
                    runCatching { receivers.session(receiver) { opened -> DashboardRemoteSide.entries.mapNotNull { opened.readRemote(it) } } }
                }
            },
            publish = { out, _, finished, remotes ->
                remotes.forEach { remote ->
                    val values = listOf(remote.batteryPercent, remote.rssiMagnitude, remote.performance)
                    // zip pairs the ids by position with battery, RSSI magnitude and performance,
                    // the same order remoteFieldIds uses. Each value is published as a Double, so
                    // a battery reading of 87 becomes 87.0 under that side's battery id.
                    remoteFieldIds(out.sourceId, remote.side).zip(values).forEach { (id, value) -> out.publish(id, finished, value.toDouble()) }
                }
            },
        )
    }
}

class PhaseMonitoringProvider : MonitoringSourceProvider {
    override val family: ProductFamily get() = PhaseFamily

    /**
     * The monitoring family's id is the family name in lower case, so "PHASE" becomes "phase",
     * with the short tag "PH".
     */
    override val monitoringFamily = MonitoringFamily(PhaseFamily.name.lowercase(), PhaseFamily.displayName, "PH", AppColors.purple)

    override val sources: List<MonitoringSourceInfo> = listOf(
        MonitoringSourceInfo(
            id = PHASE_REMOTES_SOURCE,
            label = "Remotes",
            family = monitoringFamily,
            cadence = "every ${SAMPLE_INTERVAL.inWholeMilliseconds} ms",
            fields = DashboardRemoteSide.entries.flatMap { side ->
                val group = side.name.lowercase()
                // The labels pair by position with remoteFieldIds, so reordering either list
                // mislabels gauges. Each side yields three gauges, such as "<side> Battery" in %,
                // grouped under the side's lower-case name, and the poll health fields are
                // appended after all sides.
                remoteFieldIds(PHASE_REMOTES_SOURCE, side).zip(listOf("Battery" to "%", "RSSI magnitude" to "dBm", "Link" to "%"))
                    .map { (id, label) -> MonitoringField(id, "$group ${label.first}", label.second, FieldKind.Gauge, group) }
            }.plus(MonitoringFields.pollHealthFields(PHASE_REMOTES_SOURCE, "poll")).toImmutableList(),
        ),
        MonitoringSourceInfo(
            id = PHASE_HID_SOURCE,
            label = "Receiver HID reports",
            family = monitoringFamily,
            cadence = "each input report",
            fields = (MonitoringFields.opaqueReportFields(PHASE_HID_SOURCE) + MonitoringFields.hidTransportFields(PHASE_HID_SOURCE)).toImmutableList(),
        ),
    )
}
