/*
 * The family's screens: the home with its dashboard, updates and pairing sections, live from the
 * selected receiver's readings (the dashboard scaled up for large windows, the receiver's update
 * asked for and flashed from Updates), and the recovery screen for a receiver left in
 * firmware-download mode.
 */
package com.veltanix.manager.product.phase

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import com.veltanix.manager.features.app_di.FirmwareUpdateInProgressFlow
import com.veltanix.manager.features.app_exit.CriticalOperationGuard
import com.veltanix.manager.features.app_navigation.NavigationSection
import com.veltanix.manager.features.app_navigation.Navigator
import com.veltanix.manager.features.app_navigation.ConnectionProductScreenRouteKey
import com.veltanix.manager.features.phase_monitoring.navigation.MonitoringScreenRoute
import com.veltanix.manager.features.phase_selection.PhaseSelectionService
import com.veltanix.manager.features.user.UserService
import com.veltanix.manager.ui_components.PhaseIcon
import com.veltanix.manager.ui_components.nav_left_panel.LeftPanelState
import com.veltanix.manager.ui_components.nav_left_panel.NavLeftPanelView
import com.veltanix.manager.ui_components.nav_left_panel.leftPanelUserInfoState
import com.veltanix.manager.ui_components.nav_left_panel.rememberDefaultLeftPanelUserInfo
import com.veltanix.manager.ui_components.ReceiverLedStrip
import com.veltanix.manager.ui_components.dashboard.DashboardColumns
import com.veltanix.manager.ui_components.dashboard.DashboardCurvedLinesBackground
import com.veltanix.manager.ui_components.dashboard.DashboardRemoteSection
import com.veltanix.manager.ui_components.dashboard.DashboardRemoteSide
import com.veltanix.manager.ui_components.dashboard.DashboardRemoteStatus
import com.veltanix.manager.ui_components.dashboard.DashboardSerialText
import com.veltanix.manager.ui_components.dashboard.dashboardDesignWidthPx
import com.veltanix.manager.ui_components.dashboard.dashboardGrowth
import com.veltanix.manager.ui_components.dashboard.dashboardScale
import com.veltanix.manager.ui_components.dashboard.scaledBy
import com.veltanix.manager.ui_components.dialogBox.DialogBoxStateItem
import com.veltanix.manager.ui_components.layouts.BoxWithConstraints
import com.veltanix.manager.ui_components.layouts.ColumnsOrStack
import com.veltanix.manager.ui_components.phase.pairing.PairingRemoteInfo
import com.veltanix.manager.ui_components.phase.pairing.PairingRemoteInformationView
import com.veltanix.manager.ui_components.phase.product.ProductVisual
import com.veltanix.manager.ui_components.updates.FirmwareUpdateDeviceRow
import com.veltanix.manager.ui_components.updates.FirmwareUpdateDevicesSection
import com.veltanix.manager.ui_components.updates.FirmwareUpdateOverviewMinHeight
import com.veltanix.manager.ui_components.updates.FirmwareUpdateOverviewSection
import com.veltanix.manager.ui_components.updates.FirmwareUpdateStackBelow
import com.veltanix.manager.ui_components.updates.UpdateScreenSideEffects
import com.veltanix.manager.ui_components.updates.toLocalizedChangelog
import com.veltanix.manager.utils.painterFromResourcePath
import com.veltanix.phase_manager.resources.Res
import com.veltanix.phase_manager.resources.customize_upload_dialog_box_remote_left
import com.veltanix.phase_manager.resources.customize_upload_dialog_box_remote_right
import com.veltanix.phase_manager.resources.firmware_flash_quit_title
import com.veltanix.phase_manager.resources.receiver
import com.veltanix.phase_manager.resources.renew_pairing_tray_menu
import com.veltanix.phase_manager.resources.update_modal_error_title
import com.veltanix.phase_manager.resources.updates_title_up_to_date
import com.veltanix.phase_manager.resources.updates_version
import kotlinx.collections.immutable.toImmutableList
import org.jetbrains.compose.resources.getString
import org.jetbrains.compose.resources.stringResource
import org.koin.compose.koinInject
import org.koin.core.qualifier.named
import java.io.File

/**
 * Shows the selected receiver; collecting receivers.snapshots here keeps its WhileSubscribed
 * polling loop running while this screen is composed, and the loop stops once nothing collects it.
 */
@Composable
internal fun PhaseHomeScreen(section: NavigationSection) {
    val selection = koinInject<PhaseSelectionService>()
    val receivers = koinInject<PhaseReceivers>()
    val navigator = koinInject<Navigator>()
    // The entry is null while no receiver is selected, and the header, serial and side panel all
    // react to that.
    val entry by selection.selectedEntry.collectAsState()
    val snapshots by receivers.snapshots.collectAsState()
    // Null when nothing is selected, and also when the poll has not yet read that serial or its
    // read failed, since failed reads are left out of the map; every section below must cope with
    // a null snapshot.
    val snapshot = entry?.let { snapshots[it.serialNumber] }

    // Starts from the default user info until the user service's flow emits.
    val userInfo by koinInject<UserService>().leftPanelUserInfoState().collectAsState(rememberDefaultLeftPanelUserInfo())

    Row(Modifier.fillMaxSize()) {
        // The last state argument tells the panel whether a receiver is selected; switching device
        // goes to the connection screen with preventAutoRedirect set, so that screen does not send
        // the user straight back.
        NavLeftPanelView(
            state = LeftPanelState(PHASE_MENU, userInfo.displayName, userInfo.userProfilePictureUrl, section, false, entry != null),
            isUserAdvanced = false,
            onMenuItemClicked = { navigator.goTo(it.destination) },
            onSwitchDeviceClicked = { navigator.goTo(ConnectionProductScreenRouteKey(preventAutoRedirect = true)) },
        )
        // The Box stacks the curved-line background under the content column.
        Box(Modifier.fillMaxSize()) {
        // Composed first so that the column drawn after it paints on top.
        DashboardCurvedLinesBackground(scale = 1f, hasUpdate = false)
        Column(Modifier.fillMaxSize().padding(24.dp), verticalArrangement = Arrangement.spacedBy(16.dp)) {
            // An empty name falls back to the family's display name; readName yields an empty
            // string via orEmpty when the name register is absent, so such a receiver is titled
            // with PhaseFamily.displayName.
            Text(entry?.deviceName?.ifEmpty { null } ?: PhaseFamily.displayName, style = MaterialTheme.typography.headlineSmall, color = Color.White)
            entry?.let { DashboardSerialText(it.serialNumber) }
            // weight(1f) gives the section all the height left after the title and serial.
            Box(Modifier.weight(1f).fillMaxWidth()) {
                // SETTINGS shows pairing; any section not listed here, including the home one,
                // shows the dashboard.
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
}

/** The dashboard's body keeps this width-to-height ratio as a large window scales it up. */
private const val DASHBOARD_ASPECT_RATIO = 1.6f

/**
 * Scales the dashboard to the window: growth, design width and scale come from the box's pixel
 * constraints, and the content is composed under a density multiplied by growth so its dp sizes
 * grow with it.
 */
@Composable
private fun PhaseDashboardSection(snapshot: PhaseSnapshot?) {
    BoxWithConstraints(Modifier.fillMaxSize(), contentAlignment = Alignment.TopCenter) {
        val density = LocalDensity.current
        val growth = density.dashboardGrowth(constraints.maxWidth, constraints.maxHeight, DASHBOARD_ASPECT_RATIO)
        val designWidthPx = density.dashboardDesignWidthPx(constraints.maxWidth, growth)
        val scale = density.dashboardScale(designWidthPx)
        CompositionLocalProvider(LocalDensity provides density.scaledBy(growth)) {
            // density was captured before the provider swapped in the scaled one, so this toDp
            // uses the unscaled density and the column is exactly designWidthPx wide in pixels.
            DashboardColumns(minSide = 200.dp, modifier = Modifier.width(with(density) { designWidthPx.toDp() }).fillMaxHeight()) {
                // The columns go left remote, receiver, then right remote, matching the sides'
                // positions on the device.
                DashboardRemoteColumn(snapshot, DashboardRemoteSide.LEFT, scale)
                Column(Modifier.fillMaxHeight(), Arrangement.spacedBy(16.dp, Alignment.CenterVertically), Alignment.CenterHorizontally) {
                    ProductVisual(PhaseFamily, 240.dp)
                    // The strip is skipped when the list is empty, which is what readLeds returns
                    // when the LED register is absent.
                    snapshot?.ledColors?.takeIf { it.isNotEmpty() }?.let { leds ->
                        ReceiverLedStrip(
                            colors = leds.map(::ledColor).toImmutableList(),
                            modifier = Modifier.fillMaxWidth(0.6f).height(12.dp),
                        )
                    }
                }
                DashboardRemoteColumn(snapshot, DashboardRemoteSide.RIGHT, scale)
            }
        }
    }
}

/**
 * A remote that is neither on radio nor docked gives a null remote, so its section shows no
 * status.
 */
@Composable
private fun DashboardRemoteColumn(snapshot: PhaseSnapshot?, side: DashboardRemoteSide, scale: Float) {
    Row(Modifier.fillMaxHeight()) {
        DashboardRemoteSection(
            scale = scale,
            side = side,
            label = stringResource(side.label()),
            remote = snapshot?.connectedRemote(side)?.let {
                // Battery goes in as a fraction (85 percent becomes 0.85f), and the accent is the
                // receiver LED at the side's ordinal, null when there is no LED for that side.
                DashboardRemoteStatus(it.isDocked, it.isCharging, it.batteryPercent / 100f, it.firmwareVersion, snapshot.accentColor(side), null, false)
            },
            helpCenterUrl = PHASE_MENU.helpCenterUrl,
        )
    }
}

/**
 * Offers the receiver a firmware update, either the firmware shipped with the program or a file
 * the user drops, and lists the receiver and its remotes with their versions.
 */
@Composable
private fun PhaseUpdatesSection(snapshot: PhaseSnapshot?) {
    val update = koinInject<PhaseFirmwareUpdate>()
    val receivers = koinInject<PhaseReceivers>()
    // Looked up live by serial, so it is null once the receiver is unplugged even while the last
    // snapshot is still shown.
    val receiver = snapshot?.let { receivers.receiverFor(it.serialNumber) }
    // Loaded once in the background; until it arrives, shipped is null, nothing counts as outdated
    // and reinstall is not offered.
    val shipped by produceState<ByteArray?>(null) { value = shippedFirmware() }
    val guard = koinInject<CriticalOperationGuard>()
    // Keyed on the guard so the flow is built once, not on every recomposition; it reads false
    // until its first value.
    val isRunning by remember(guard) { FirmwareUpdateInProgressFlow(guard.current) }.collectAsState(false)
    // The files the user dropped to force an update; cleared after each update click.
    var forced by remember { mutableStateOf(emptyList<File>()) }
    // True only when the shipped image and the receiver both exist and runsOlderThan says so; ==
    // true turns the null of either missing one into false.
    val outdated = shipped?.let { receiver?.runsOlderThan(it) } == true
    // Only an Ended effect produces a message: success when its error is null, the error title
    // otherwise; any other effect gives null for both.
    UpdateScreenSideEffects(
        update.effects,
        successMessageFor = { (it as? PhaseUpdateEffect.Ended)?.takeIf { it.error == null }?.let { getString(Res.string.updates_title_up_to_date) } },
        errorMessageFor = { (it as? PhaseUpdateEffect.Ended)?.error?.let { getString(Res.string.update_modal_error_title) } },
    )
    ColumnsOrStack(stackBelow = FirmwareUpdateStackBelow, modifier = Modifier.fillMaxSize(), spacing = 16.dp) {
        // On click, the first dropped file wins over the shipped image and any other dropped files
        // are ignored; confirm runs only with both a receiver and an image, and the forced list is
        // cleared either way. The button also stays disabled while another update runs, with its
        // tooltip saying why.
        FirmwareUpdateOverviewSection(
            isUpdateAvailable = outdated || forced.isNotEmpty(),
            forceUpdateInfos = forced.map { it.name },
            onUpdateButtonClicked = {
                val image = forced.firstOrNull()?.readBytes() ?: shipped
                if (receiver != null && image != null) update.confirm(receiver.lockedSerialNumber.orEmpty(), image, isReinstall = false)
                forced = emptyList()
            },
            onDroppedFilesForForceUpdate = { forced = it },
            modifier = Modifier.weight(1f).stackedHeight(FirmwareUpdateOverviewMinHeight),
            buttonEnabled = (outdated || forced.isNotEmpty()) && receiver != null && !isRunning,
            buttonTooltipText = if (isRunning) stringResource(Res.string.firmware_flash_quit_title) else null,
            leftAccentColor = snapshot?.accentColor(DashboardRemoteSide.LEFT),
            rightAccentColor = snapshot?.accentColor(DashboardRemoteSide.RIGHT),
        ) {
            // The product image is sized to half the smaller of the box's width and height, so it
            // fits either orientation.
            ProductVisual(PhaseFamily, minOf(maxWidth, maxHeight) * 0.5f, Modifier.align(Alignment.Center))
        }
        FirmwareUpdateDevicesSection {
            // The receiver row offers the shipped version only when outdated; reinstall is
            // offered, as a non-null callback, only with a loaded image, a plugged-in receiver and
            // no update running.
            snapshot?.let { receiverSnapshot ->
                PhaseDeviceRow(
                    { ProductVisual(PhaseFamily, 50.dp) },
                    stringResource(Res.string.receiver),
                    receiverSnapshot.serialNumber,
                    receiverSnapshot.firmwareVersion ?: "-",
                    shipped?.takeIf { outdated }?.firmwareVersion(),
                    onReinstallRequested = shipped?.takeIf { receiver != null && !isRunning }?.let { image ->
                        { update.confirm(receiverSnapshot.serialNumber, image, isReinstall = true) }
                    },
                )
            }
            // Unlike the dashboard, this lists every remote the snapshot read, present or not,
            // with no offered version and no reinstall.
            snapshot?.remotes?.forEach { remote ->
                PhaseDeviceRow(
                    {
                        // The remote icon takes its side's LED accent, or white when the receiver
                        // reports no LED for that side.
                        Image(
                            painterFromResourcePath(PhaseIcon.REMOTE_CONNECTED.path),
                            contentDescription = null,
                            colorFilter = ColorFilter.tint(snapshot.accentColor(remote.side) ?: Color.White),
                        )
                    },
                    stringResource(remote.side.label()),
                    remote.serial,
                    remote.firmwareVersion,
                    null,
                )
            }
        }
    }
}

/** A device's row; its version opens the changelog of the version it shows or is offered. */
@Composable
private fun PhaseDeviceRow(
    deviceContent: @Composable () -> Unit,
    name: String,
    serialNumber: String,
    version: String,
    updateVersion: String?,
    onReinstallRequested: (() -> Unit)? = null,
) {
    // Clicking a version emits a Dialog effect through the same effects stream that
    // PhaseUpdatesSection turns into messages; tryEmit does not suspend, and its result is not
    // checked.
    val update = koinInject<PhaseFirmwareUpdate>()
    // The modal title names the offered version when there is one, else the version the device
    // runs.
    FirmwareUpdateDeviceRow(
        deviceContent = deviceContent,
        deviceName = name,
        serialNumber = serialNumber,
        version = version,
        updateVersion = updateVersion,
        modalTitle = stringResource(Res.string.updates_version, updateVersion ?: version),
        modalDescription = "".toLocalizedChangelog(),
        isVersionHistoryClickEnabled = true,
        onDeviceVersionClicked = { title, description ->
            update.effects.tryEmit(PhaseUpdateEffect.Dialog(DialogBoxStateItem.Information(title, description)))
        },
        onReinstallRequested = onReinstallRequested,
    )
}

/**
 * Shows each side's paired remote, if present, with the receiver drawn between them, and a button
 * that renews pairing.
 */
@Composable
private fun PhasePairingSection(snapshot: PhaseSnapshot?) {
    // Resolves the qualified PhasePairing, the same instance bound to the tray and tool menus, so
    // renewing from here acts on that shared pairing.
    val pairing = koinInject<PhasePairing>(named(PhaseFamily.name))
    Column(Modifier.fillMaxWidth(), Arrangement.spacedBy(24.dp), Alignment.CenterHorizontally) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The receiver visual is emitted just before the RIGHT side's view, so it sits between
            // the two remotes.
            DashboardRemoteSide.entries.forEach { side ->
                if (side == DashboardRemoteSide.RIGHT) ProductVisual(PhaseFamily, 160.dp)
                val remote = snapshot?.connectedRemote(side)
                PairingRemoteInformationView(
                    remoteInfo = remote?.let {
                        // A side with no LED accent falls back to the theme's primary colour.
                        PairingRemoteInfo.of(stringResource(side.label()), it.serial, it.isDocked, snapshot.accentColor(side) ?: MaterialTheme.colorScheme.primary)
                    },
                    isOnLeftSideOfReceiver = side == DashboardRemoteSide.LEFT,
                    scale = 1f,
                )
            }
        }
        // Renewing goes through the shared PhasePairing; this screen only reflects the outcome
        // once a later poll reads the remotes again.
        Button(onClick = pairing::renew) { Text(stringResource(Res.string.renew_pairing_tray_menu)) }
    }
}

/** The remote on [side], when it is on radio or docked. */
private fun PhaseSnapshot.connectedRemote(side: DashboardRemoteSide): PhaseRemote? =
    remotes.firstOrNull { it.side == side && it.isPresent }

/** The receiver's LED on the side of the remote, its accent. */
private fun PhaseSnapshot.accentColor(side: DashboardRemoteSide): Color? = ledColors.getOrNull(side.ordinal)?.let(::ledColor)

/** An opaque colour from a 0xRRGGBB LED value. */
internal fun ledColor(rgb: Int) = Color(0xFF000000.toInt() or rgb)

/**
 * Lists the serial of each receiver enumerating under the firmware-download id; the list follows
 * plug and unplug reports through inDownloadMode.
 */
@Composable
internal fun PhaseRecoveryScreen() {
    val receivers = koinInject<PhaseReceivers>()
    val stuck by receivers.inDownloadMode.collectAsState()
    Column(Modifier.fillMaxSize().padding(24.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        Text("${PhaseFamily.displayName}: ${stringResource(Res.string.receiver)}", style = MaterialTheme.typography.headlineSmall, color = Color.White)
        stuck.forEach { DashboardSerialText(it.serialNumber()) }
    }
}

/**
 * Maps each side to its label string; the when covers both sides with no else branch.
 */
private fun DashboardRemoteSide.label() = when (this) {
    DashboardRemoteSide.LEFT -> Res.string.customize_upload_dialog_box_remote_left
    DashboardRemoteSide.RIGHT -> Res.string.customize_upload_dialog_box_remote_right
}

