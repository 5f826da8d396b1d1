/*
 * Tracks watched Phase USB devices that the engine reports as unavailable, and holds each report
 * for a confirmation delay before acting on it. After the hold, a report either opens a conflict
 * episode or records a one-time driver issue. Engine listener callbacks feed the unavailable and
 * resolved handlers, and coroutines launched on scope do the confirming, culprit lookup and
 * analytics. The maps, the set and the episode counter are shared between callbacks and
 * coroutines, so every access to them happens under stateLock. conflictState shows one episode at
 * a time: the first one opened while nothing was tracked, then the oldest remaining one after the
 * visible episode closes.
 */
package com.veltanix.manager.features.device_conflict

import com.veltanix.logger.Logger
import com.veltanix.manager.features.analytics.AnalyticsManager
import com.veltanix.manager.features.analytics.clipForAnalytics
import com.veltanix.manager.features.phase_selection.DeviceSources
import com.veltanix.manager.product.InstalledProducts
import com.veltanix.manager.product.ProductFamily
import com.veltanix.manager.utils.DesktopPlatform
import com.veltanix.sdk.usb.core.DeviceUnavailableReason
import com.veltanix.sdk.usb.core.UsbDevice
import com.veltanix.sdk.usb.core.UsbDeviceEngine
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import com.veltanix.manager.features.analytics.clipForAnalytics
import kotlin.time.Duration.Companion.seconds

internal class DeviceConflictServiceImpl(
    private val scope: CoroutineScope,
    deviceSources: DeviceSources,
    private val installedProducts: InstalledProducts,
    private val culpritIdentifier: ConflictCulpritIdentifier,
    private val analyticsManager: AnalyticsManager,
    private val isWindowsHost: Boolean = DesktopPlatform.current.isWindows(),
    private val confirmationDelay: Duration = CONFLICT_CONFIRMATION_DELAY,
    private val driverConfirmationDelay: Duration = DRIVER_CONFIRMATION_DELAY,
) : DeviceConflictService {

    /**
     * Pairs the held reason with its delayed job. A later report with the same reason can then be
     * ignored, while a different reason cancels and replaces the hold.
     */
    private class PendingConfirmation(val reason: DeviceUnavailableReason, val job: Job)

    private val watchlist = installedProducts.usbWatchlist

    private val stateLock = Any()
    /**
     * Insertion-ordered, and overwriting an existing key keeps its position, so firstOrNull in the
     * resolved handler returns the oldest still-tracked episode.
     */
    private val unavailableDevices = linkedMapOf<String, DeviceConflictState.Conflict>()
    private val pendingConfirmations = mutableMapOf<String, PendingConfirmation>()
    // Keys already reported as a Windows driver issue; they are not reported again.
    private val reportedDriverIssues = mutableSetOf<String>()
    /**
     * Incremented only under stateLock in confirmConflict. The ids let identifyCulprit and
     * replaceTracked tell a reopened episode for the same key apart from an earlier one.
     */
    private var nextEpisodeId = 1L

    private val mutableConflictState = MutableStateFlow<DeviceConflictState>(DeviceConflictState.None)
    override val conflictState = mutableConflictState.asStateFlow()

    private val connectionListener = object : UsbDeviceEngine.ConnectionListener {
        // Connecting and disconnecting both count as resolution, clearing any hold or tracked
        // episode for the device.
        override fun onDeviceConnected(device: UsbDevice) = handleDeviceUnavailableResolved(device)

        override fun onDeviceDisconnected(device: UsbDevice) = handleDeviceUnavailableResolved(device)

        override fun onDeviceUnavailable(device: UsbDevice, reason: DeviceUnavailableReason) =
            handleDeviceUnavailable(device, reason)

        override fun onDeviceUnavailableResolved(device: UsbDevice) = handleDeviceUnavailableResolved(device)
    }

    init {
        deviceSources.engine.addConnectionListener(connectionListener)
    }

    private fun handleDeviceUnavailable(device: UsbDevice, reason: DeviceUnavailableReason) {
        // A descriptor read that throws becomes null, and the report is dropped before any state
        // is touched.
        val descriptor = runCatching { device.descriptor() }.getOrNull()
        if (descriptor == null) {
            Logger.warn("Ignoring unavailable report: descriptor unreadable")
            return
        }
        val usbId = usbIdLabel(descriptor.idVendor(), descriptor.idProduct())
        // Only devices on the Phase watchlist are tracked.
        if (!watchlist.isPhaseDevice(descriptor)) {
            Logger.warn("Ignoring unavailable report for non-Phase device $usbId ($reason)")
            return
        }
        // Reasons that are not surfaced as conflicts are handled as driver issues instead.
        val surfaceAsConflict = shouldSurfaceConflict(reason, isWindowsHost)
        if (!surfaceAsConflict) {
            Logger.info("Suppressing $reason conflict for $usbId on Windows; likely a driver issue, not a conflict")
        }
        // The key and product family are computed outside the lock, and the delayed job captures
        // them together with delay and surfaceAsConflict as they stood at report time.
        val key = conflictKey(device)
        val productType = installedProducts.familyForUsb(descriptor.idVendor(), descriptor.idProduct())
        // A missing driver gets its own hold before it is confirmed.
        val delay = if (reason == DeviceUnavailableReason.DRIVER_UNAVAILABLE) {
            driverConfirmationDelay
        } else {
            confirmationDelay
        }
        synchronized(stateLock) {
            unavailableDevices[key]?.let { tracked ->
                // The device is already in an episode; only its reason may change.
                if (tracked.reason != reason && surfaceAsConflict) {
                    changeReason(tracked, reason)
                }
                return
            }
            val pending = pendingConfirmations[key]
            // A hold with the same reason keeps running, so repeated reports do not restart the
            // timer. A different reason falls through and replaces the hold.
            if (pending?.reason == reason) {
                return
            }
            // A key already reported as a driver issue gets no new driver hold, and any pending
            // hold for it with another reason is left running.
            if (!surfaceAsConflict && key in reportedDriverIssues) {
                return
            }
            // Cancelling stops the old confirmation. A job that is already past its delay is still
            // stopped by the pending-reason check in the confirm methods: for example, a hold for
            // reason A replaced by one for B sees B pending and returns.
            pending?.job?.cancel()
            pendingConfirmations[key] = PendingConfirmation(
                reason = reason,
                job = scope.launch {
                    delay(delay)
                    if (surfaceAsConflict) {
                        confirmConflict(key, productType, reason)
                    } else {
                        confirmDriverIssue(key, productType, reason)
                    }
                },
            )
        }
        if (surfaceAsConflict) {
            Logger.warn(
                "Phase device unavailable ($reason): $usbId $productType, key=$key - " +
                    "holding ${delay.inWholeMilliseconds}ms before warning the user",
            )
        }
    }

    private fun changeReason(tracked: DeviceConflictState.Conflict, reason: DeviceUnavailableReason) {
        // The culprit is cleared because it was found for the old reason. A new lookup runs only
        // if the episode is visible and the new reason allows a culprit.
        val episode = tracked.copy(reason = reason, culprit = null)
        // Runs inside the caller's stateLock block. The result is true only when the episode is
        // the one currently on conflictState.
        val visible = replaceTracked(episode)
        Logger.warn("Device conflict episode reason changed: key=${tracked.deviceId}, ${tracked.reason} -> $reason")
        // Analytics runs in a coroutine outside the lock because identifyCulprit suspends.
        scope.launch {
            val culprit = if (visible && reason.mayHaveCulprit) identifyCulprit(episode) else null
            reportUnavailable(
                deviceUnavailableProperties(
                    productType = episode.productType,
                    reason = reason.analyticsReason(),
                    surfacedToUser = visible,
                    culprit = culprit,
                ),
            )
        }
    }

    private fun confirmConflict(key: String, productType: ProductFamily, reason: DeviceUnavailableReason) {
        val (surfaced, tracked) = synchronized(stateLock) {
            // A stale or cancelled hold finds another reason or no entry pending and returns
            // before opening anything.
            if (pendingConfirmations[key]?.reason != reason) return
            pendingConfirmations.remove(key)
            val episodeId = nextEpisodeId++
            val episode = DeviceConflictState.Conflict(
                episodeId = episodeId,
                deviceId = key,
                productType = productType,
                reason = reason,
                culprit = null,
            )
            unavailableDevices[key] = episode
            // For example, the first confirmed device makes the size 1 and is published. A second
            // device confirmed while the first is still tracked makes the size 2, stays hidden and
            // yields surfaced = null.
            val isFirst = unavailableDevices.size == 1
            val seen = if (isFirst) episode else null
            seen?.let { mutableConflictState.value = it }
            // Returns the published episode or null, plus the tracked count for the log line.
            seen to unavailableDevices.size
        }
        Logger.warn(
            "Device conflict episode opened: key=$key, $productType, reason=$reason, " +
                "surfaced=${surfaced != null}, tracked=$tracked",
        )
        scope.launch {
            // Only a published episode gets a culprit lookup at open time. Hidden ones are looked
            // up later, if they become visible in the resolved handler.
            val culprit = surfaced?.let { episode ->
                if (reason.mayHaveCulprit) identifyCulprit(episode) else null
            }
            reportUnavailable(
                deviceUnavailableProperties(
                    productType = productType,
                    reason = reason.analyticsReason(),
                    surfacedToUser = surfaced != null,
                    culprit = culprit,
                ),
            )
        }
    }

    private fun confirmDriverIssue(key: String, productType: ProductFamily, reason: DeviceUnavailableReason) {
        synchronized(stateLock) {
            if (pendingConfirmations[key]?.reason != reason) return
            pendingConfirmations.remove(key)
            // add returns false for a key already in the set. Since the set is only ever added to
            // here, each key logs and reports a driver issue at most once per service instance.
            if (!reportedDriverIssues.add(key)) return
        }
        Logger.warn("Phase device unusable on Windows: key=$key, $productType; likely a missing driver")
        scope.launch {
            reportUnavailable(
                deviceUnavailableProperties(
                    productType = productType,
                    reason = "windows_driver",
                    surfacedToUser = false,
                    culprit = null,
                ),
            )
        }
    }

    /**
     * Conflicts and driver issues share one event name and differ only in their properties, such
     * as reason and surfacedToUser.
     */
    private suspend fun reportUnavailable(properties: Map<String, String>) {
        analyticsManager.logEvent("phase_selection_device_unavailable", properties)
    }

    private fun handleDeviceUnavailableResolved(device: UsbDevice) {
        val key = conflictKey(device)
        val closedTracked = synchronized(stateLock) {
            // Removing and cancelling the hold first stops a confirmation that would otherwise
            // open an episode for a device that has already recovered.
            val hadPending = pendingConfirmations.remove(key)?.also { it.job.cancel() } != null
            // With no tracked episode there is nothing to close, and the early return skips the
            // closing log.
            val removed = unavailableDevices.remove(key) ?: run {
                if (hadPending) {
                    Logger.info("Device $key recovered inside its hold; no conflict surfaced")
                }
                return
            }
            val isCurrent = (mutableConflictState.value as? DeviceConflictState.Conflict)
                ?.episodeId == removed.episodeId
            // Closing a hidden episode only drops it, and the visible one stays as it is.
            if (!isCurrent) return
            // The next tracked episode, if any, becomes the visible one.
            val replacement = unavailableDevices.values.firstOrNull()
            mutableConflictState.value = replacement ?: DeviceConflictState.None
            replacement
        }
        Logger.info("Device conflict episode closed (device=$key)")
        // The newly visible episode may have been hidden when it was confirmed and so never got a
        // lookup. It gets one now if its culprit is unknown and its reason allows one, and
        // identifyCulprit attaches the result to the state itself.
        closedTracked
            ?.takeIf { it.culprit == null && it.reason.mayHaveCulprit }
            ?.let { conflict ->
                scope.launch {
                    identifyCulprit(conflict)
                }
            }
    }

    private suspend fun identifyCulprit(conflict: DeviceConflictState.Conflict): ConflictCulprit? {
        // An exception from the identifier is logged and treated like a null result: both return
        // null without touching state.
        val culprit = runCatching {
            culpritIdentifier.identify(conflict.productType)
        }.getOrElse { error ->
            Logger.warn("Device conflict culprit identification failed: ${error.message}")
            null
        } ?: return null
        Logger.info("Device conflict culprit identified: $culprit")
        return synchronized(stateLock) {
            val current = unavailableDevices[conflict.deviceId]
            // Only attach the culprit while the same episode is still tracked.
            if (current == null || current.episodeId != conflict.episodeId) return culprit
            replaceTracked(current.copy(culprit = culprit))
            culprit
        }
    }

    /**
     * Every caller holds stateLock. The map entry is always updated, but the flow is updated only
     * for the visible episode.
     */
    private fun replaceTracked(updated: DeviceConflictState.Conflict): Boolean {
        unavailableDevices[updated.deviceId] = updated
        val isCurrent = (mutableConflictState.value as? DeviceConflictState.Conflict)?.episodeId == updated.episodeId
        if (isCurrent) mutableConflictState.value = updated
        return isCurrent
    }

    /**
     * Joins the vendor and product ids as unsigned hex with the port path, for example vendor
     * 0x0a0b, product 0x0c0d, ports [1, 3] gives "a0b:c0d:1-3". If reading any of these throws,
     * device.toString() is the key instead.
     */
    private fun conflictKey(device: UsbDevice): String =
        runCatching {
            val descriptor = device.descriptor()
            listOf(
                descriptor.idVendor().toUShort().toString(16),
                descriptor.idProduct().toUShort().toString(16),
                device.portNumbers().joinToString("-"),
            ).joinToString(":")
        }.getOrDefault(device.toString())
}

/*
 * Decides whether an unavailable USB device is surfaced as a conflict and turns that
 * unavailability into analytics properties. The two delays set how long an unavailable or
 * driver-unavailable state must persist before it is confirmed. analyticsReason supplies the
 * reason string that deviceUnavailableProperties records, and mayHaveCulprit says whether a
 * culprit can apply to a reason.
 */
// How long a device must stay unavailable before it is treated as a conflict.
internal val CONFLICT_CONFIRMATION_DELAY: Duration = 2.seconds

// How long a driver-unavailable state must persist before it is confirmed.
internal val DRIVER_CONFIRMATION_DELAY: Duration = 30.seconds

/**
 * True for every reason except ACCESS_DENIED on Windows; ACCESS_DENIED with isWindows false still
 * surfaces.
 */
fun shouldSurfaceConflict(
    reason: DeviceUnavailableReason,
    isWindows: Boolean,
): Boolean = !(reason == DeviceUnavailableReason.ACCESS_DENIED && isWindows)

fun deviceUnavailableProperties(
    productType: ProductFamily,
    reason: String,
    surfacedToUser: Boolean,
    culprit: ConflictCulprit?,
): Map<String, String> =
    buildMap {
        put("product_type", productType.name.lowercase())
        put("reason", reason)
        put("surfaced", surfacedToUser.toString())
        // A null culprit adds nothing, leaving only the three base keys.
        when (culprit) {
            null -> Unit
            is ConflictCulprit.LegacyPhaseManager -> {
                put("culprit", "legacy_phase_manager")
                // The version key appears only when a version is known, and it is clipped first.
                culprit.version?.let { put("culprit_version", it.clipForAnalytics()) }
            }
        }
    }

internal fun DeviceUnavailableReason.analyticsReason(): String =
    when (this) {
        DeviceUnavailableReason.BUSY -> "busy"
        DeviceUnavailableReason.ACCESS_DENIED -> "access"
        DeviceUnavailableReason.DRIVER_UNAVAILABLE -> "driver_unavailable"
    }

internal val DeviceUnavailableReason.mayHaveCulprit: Boolean
    get() =
        when (this) {
            DeviceUnavailableReason.BUSY, DeviceUnavailableReason.ACCESS_DENIED -> true
            DeviceUnavailableReason.DRIVER_UNAVAILABLE -> false
        }
