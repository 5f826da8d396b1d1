/*
 * Models the conflict state as either None or a Conflict episode tied to one device, its product,
 * the unavailability reason and an optional culprit.
 */
package com.veltanix.manager.features.device_conflict

import com.veltanix.manager.product.ProductFamily
import com.veltanix.sdk.usb.core.DeviceUnavailableReason

sealed interface DeviceConflictState {
    data object None : DeviceConflictState

    data class Conflict(
        val episodeId: Long,
        val deviceId: String,
        val productType: ProductFamily,
        val reason: DeviceUnavailableReason,
        val culprit: ConflictCulprit?,
    ) : DeviceConflictState
}
