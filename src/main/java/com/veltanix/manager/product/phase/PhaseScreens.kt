/*
 * The family's screens: the home with its dashboard, updates and pairing sections, live from the
 * selected receiver's readings, and the recovery screen for a receiver left in firmware-download
 * mode.
 */
package com.veltanix.manager.product.phase

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.veltanix.manager.features.app_navigation.NavigationSection
import com.veltanix.manager.features.app_navigation.Navigator
import com.veltanix.manager.features.app_navigation.ConnectionProductScreenRouteKey
import com.veltanix.manager.features.phase_monitoring.navigation.MonitoringScreenRoute
import com.veltanix.manager.features.phase_selection.PhaseSelectionService
import com.veltanix.manager.features.user.UserService
import com.veltanix.manager.ui_components.nav_left_panel.LeftPanelState
import com.veltanix.manager.ui_components.nav_left_panel.NavLeftPanelView
import com.veltanix.manager.ui_components.nav_left_panel.leftPanelUserInfoState
import com.veltanix.manager.ui_components.nav_left_panel.rememberDefaultLeftPanelUserInfo
import com.veltanix.manager.ui_components.ReceiverLedStrip
import com.veltanix.manager.ui_components.dashboard.DashboardCurvedLinesBackground
import com.veltanix.manager.ui_components.dashboard.DashboardRemoteSide
import com.veltanix.manager.ui_components.dashboard.DashboardSerialText
import com.veltanix.phase_manager.resources.Res
import com.veltanix.phase_manager.resources.customize_upload_dialog_box_remote_left
import com.veltanix.phase_manager.resources.customize_upload_dialog_box_remote_right
import com.veltanix.phase_manager.resources.dashboard_remote_not_connected
import com.veltanix.phase_manager.resources.dashboard_title
import com.veltanix.phase_manager.resources.receiver
import com.veltanix.phase_manager.resources.renew_pairing_tray_menu
import com.veltanix.phase_manager.resources.settings_tab_remote_pairing_no_remote_connected
import com.veltanix.phase_manager.resources.updates_current_versions
import com.veltanix.phase_manager.resources.updates_description
import com.veltanix.phase_manager.resources.updates_version
import kotlinx.collections.immutable.toImmutableList
import org.jetbrains.compose.resources.stringResource
import org.koin.compose.koinInject
import org.koin.core.qualifier.named

@Composable
internal fun PhaseHomeScreen(section: NavigationSection) {
    val selection = koinInject<PhaseSelectionService>()
    val receivers = koinInject<PhaseReceivers>()
    val navigator = koinInject<Navigator>()
    val entry by selection.selectedEntry.collectAsState()
    val snapshots by receivers.snapshots.collectAsState()
    val snapshot = entry?.let { snapshots[it.serialNumber] }

    val userInfo by koinInject<UserService>().leftPanelUserInfoState().collectAsState(rememberDefaultLeftPanelUserInfo())

    Row(Modifier.fillMaxSize()) {
        NavLeftPanelView(
            state = LeftPanelState(PHASE_MENU, userInfo.displayName, userInfo.userProfilePictureUrl, section, false, entry != null),
            isUserAdvanced = false,
            onMenuItemClicked = { navigator.goTo(it.destination) },
            onSwitchDeviceClicked = { navigator.goTo(ConnectionProductScreenRouteKey(preventAutoRedirect = true)) },
        )
        Box(Modifier.fillMaxSize()) {
        DashboardCurvedLinesBackground(scale = 1f, hasUpdate = false)
        Column(Modifier.fillMaxSize().padding(24.dp), verticalArrangement = Arrangement.spacedBy(16.dp)) {
            Text(entry?.deviceName?.ifEmpty { null } ?: PhaseFamily.displayName, style = MaterialTheme.typography.headlineSmall, color = Color.White)
            entry?.let { DashboardSerialText(it.serialNumber) }
            when (section) {
                NavigationSection.UPDATES -> PhaseUpdatesSection(snapshot)
                NavigationSection.SETTINGS -> PhasePairingSection(snapshot)
                NavigationSection.MONITORING -> MonitoringScreenRoute()
                else -> PhaseDashboardSection(snapshot)
            }
        }
        }
    }
}

@Composable
private fun PhaseDashboardSection(snapshot: PhaseSnapshot?) {
    Text(stringResource(Res.string.dashboard_title), color = Color.White)
    snapshot?.ledColors?.takeIf { it.isNotEmpty() }?.let { leds ->
        ReceiverLedStrip(
            colors = leds.map { Color(0xFF000000.toInt() or it) }.toImmutableList(),
            modifier = Modifier.fillMaxWidth().height(12.dp),
        )
    }
    Row(horizontalArrangement = Arrangement.spacedBy(32.dp)) {
        DashboardRemoteSide.entries.forEach { side ->
            Column(Modifier.weight(1f)) {
                Text(stringResource(side.label()), color = Color.White)
                val remote = snapshot?.remotes?.firstOrNull { it.side == side }
                if (remote == null || !(remote.hasRadioLink || remote.isDocked)) {
                    Text(stringResource(Res.string.dashboard_remote_not_connected), color = Color.Gray)
                } else {
                    Text("${remote.batteryPercent} %" + if (remote.isCharging) " ⚡" else "", color = Color.White)
                    Text(if (remote.isDocked) "Docked" else "Radio ${remote.performance} % (-${remote.rssiMagnitude} dBm)", color = Color.Gray)
                }
            }
        }
    }
}

@Composable
private fun PhaseUpdatesSection(snapshot: PhaseSnapshot?) {
    Text(stringResource(Res.string.updates_description), color = Color.White)
    Text(stringResource(Res.string.updates_current_versions), color = Color.White)
    VersionRow(stringResource(Res.string.receiver), snapshot?.firmwareVersion)
    snapshot?.remotes?.forEach { VersionRow(stringResource(it.side.label()), it.firmwareVersion) }
}

@Composable
private fun VersionRow(label: String, version: String?) {
    Row(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
        Text(label, color = Color.Gray)
        Text(version?.let { stringResource(Res.string.updates_version, it) } ?: "-", color = Color.White)
    }
}

@Composable
private fun PhasePairingSection(snapshot: PhaseSnapshot?) {
    val pairing = koinInject<PhasePairing>(named(PhaseFamily.name))
    if (snapshot?.remotes.isNullOrEmpty()) {
        Text(stringResource(Res.string.settings_tab_remote_pairing_no_remote_connected), color = Color.Gray)
    }
    Button(onClick = pairing::renew) { Text(stringResource(Res.string.renew_pairing_tray_menu)) }
}

@Composable
internal fun PhaseRecoveryScreen() {
    val receivers = koinInject<PhaseReceivers>()
    val stuck by receivers.inDownloadMode.collectAsState()
    Column(Modifier.fillMaxSize().padding(24.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        Text("${PhaseFamily.displayName}: ${stringResource(Res.string.receiver)}", style = MaterialTheme.typography.headlineSmall, color = Color.White)
        stuck.forEach { DashboardSerialText(it.serialNumber()) }
    }
}

private fun DashboardRemoteSide.label() = when (this) {
    DashboardRemoteSide.LEFT -> Res.string.customize_upload_dialog_box_remote_left
    DashboardRemoteSide.RIGHT -> Res.string.customize_upload_dialog_box_remote_right
}

