/*
 * Decides whether an unavailable USB device is surfaced as a conflict and turns that
 * unavailability into analytics properties. The two delays set how long an unavailable or
 * driver-unavailable state must persist before it is confirmed. analyticsReason supplies the
 * reason string that deviceUnavailableProperties records, and mayHaveCulprit says whether a
 * culprit can apply to a reason.
 */
package com.veltanix.manager.features.device_conflict

import com.veltanix.manager.features.analytics.clipForAnalytics
import com.veltanix.manager.product.ProductFamily
import com.veltanix.sdk.usb.core.DeviceUnavailableReason
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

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
    surfaced: Boolean,
    culprit: ConflictCulprit?,
): Map<String, String> =
    buildMap {
        put("product_type", productType.name.lowercase())
        put("reason", reason)
        put("surfaced", surfaced.toString())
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
