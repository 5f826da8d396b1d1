/*
 * The family's monitoring source: the remotes' battery and radio readings, polled from the
 * receiver's registers and published as fields of the source the engine started.
 */
package com.veltanix.manager.product.phase

import com.veltanix.manager.features.phase_monitoring.engine.MonitoringRun
import com.veltanix.manager.features.phase_monitoring.engine.MonitoringRunContext
import com.veltanix.manager.features.phase_monitoring.engine.MonitoringSourceRunner
import com.veltanix.manager.features.phase_monitoring.engine.SourceOutput
import com.veltanix.manager.features.phase_selection.PhaseSelectionService
import com.veltanix.manager.product.ProductFamily
import com.veltanix.manager.ui_components.dashboard.DashboardRemoteSide
import com.veltanix.sdk.product.UsbProductImpl
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.time.Duration.Companion.milliseconds

internal const val PHASE_REMOTES_SOURCE = "phase.remotes"

private val SAMPLE_INTERVAL = 200.milliseconds

/** The field ids of one side's readings, as published: battery percent, RSSI magnitude, link performance. */
internal fun remoteFieldIds(side: DashboardRemoteSide): List<String> =
    listOf("battery", "rssi", "performance").map { "$PHASE_REMOTES_SOURCE.${side.name.lowercase()}.$it" }

class PhaseMonitoringRunner(private val receivers: PhaseReceivers) : MonitoringSourceRunner {
    override val family: ProductFamily get() = PhaseFamily

    override fun productOf(entry: PhaseSelectionService.Entry): UsbProductImpl? =
        entry.underlyingProduct.asReceiver()?.takeIf { it in receivers.products() }

    override fun start(output: SourceOutput, product: UsbProductImpl, context: MonitoringRunContext): MonitoringRun {
        val receiver = product as PhaseReceiver
        return MonitoringRun.OnCoroutine(
            context.scope.launch {
                while (!output.isStopped) {
                    if (!context.isUsbBusy()) {
                        val remotes = runCatching {
                            receivers.session(receiver) { opened -> DashboardRemoteSide.entries.mapNotNull { opened.readRemote(it) } }
                        }.getOrElse {
                            output.fail("Reading ${receiver.lockedSerialNumber} failed: ${it.message}")
                            return@launch
                        }
                        val now = System.nanoTime()
                        remotes.forEach { remote ->
                            val values = listOf(remote.batteryPercent, remote.rssiMagnitude, remote.performance)
                            remoteFieldIds(remote.side).zip(values).forEach { (id, value) -> output.publish(id, now, value.toDouble()) }
                        }
                        output.tick(now)
                    }
                    delay(SAMPLE_INTERVAL)
                }
            },
        )
    }
}
