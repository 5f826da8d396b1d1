/*
 * The family's Dev Panel part: the receivers on the bus, those in firmware-download mode, and the
 * selected receiver's raw readings.
 */
package com.veltanix.manager.product.phase

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.text.font.FontFamily
import com.veltanix.manager.features.app_dev.ui.DevPanel
import com.veltanix.manager.features.phase_selection.PhaseSelectionService
import com.veltanix.manager.product.ProductFamily

/**
 * The two composables read the receivers' state flows through collectAsState, so the panel redraws
 * when a receiver is listed or enters download mode, or when its readings change.
 */
class PhaseDevPanel(
    private val phaseSelectionService: PhaseSelectionService,
    private val receivers: PhaseReceivers,
) : DevPanel {
    override val family: ProductFamily get() = PhaseFamily

    @Composable
    override fun Sections() {
        val connected by receivers.connected.collectAsState()
        val stuck by receivers.inDownloadMode.collectAsState()
        Column {
            Text("${PhaseFamily.displayName} receivers", fontFamily = FontFamily.Monospace)
            // Each running receiver gets one line with its locked serial and its USB port path. A
            // missing serial prints as "null" through the string template.
            connected.forEach { Text("${it.lockedSerialNumber} ports=${it.device.portNumbers()}", fontFamily = FontFamily.Monospace) }
            // Receivers in firmware-download mode are listed by the serial their USB device
            // reports.
            stuck.forEach { Text("${it.serialNumber()} in firmware-download mode", fontFamily = FontFamily.Monospace) }
        }
    }

    @Composable
    override fun SelectedDeviceState() {
        val entry by phaseSelectionService.selectedEntry.collectAsState()
        val snapshots by receivers.snapshots.collectAsState()
        // Draws nothing when nothing is selected or the selected serial has no snapshot yet.
        val snapshot = entry?.let { snapshots[it.serialNumber] } ?: return
        Column {
            // The LED colours print in hex, so 16711680 shows as "ff0000".
            Text("name=${snapshot.deviceName} firmware=${snapshot.firmwareVersion} leds=${snapshot.ledColors.map { it.toString(16) }}", fontFamily = FontFamily.Monospace)
            snapshot.remotes.forEach { Text(it.toString(), fontFamily = FontFamily.Monospace) }
        }
    }
}
