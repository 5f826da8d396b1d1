package com.veltanix.manager.features.app_dev.firmware_stress

import com.veltanix.manager.product.ProductCapability
import kotlinx.coroutines.flow.Flow

/**
 * Capability the Stress Testing card drives. Lets the card flash, watch for the reboot-back, and
 * read live and embedded firmware versions through a product capability.
 */
interface FirmwareStressTarget : ProductCapability {

    /** Connected devices, re-emitted whenever they change. */
    fun devices(): Flow<List<FirmwareStressDevice>>

    /** The firmware version baked into the app. */
    suspend fun embeddedFirmware(): String

    /**
     * The single reason flashing is blocked, or null when ready to flash.
     */
    suspend fun notReadyReason(): String?

    /** Flash every flashable device as one batch. [onProgress] is 0.0..1.0.
     *  Returns [FirmwareStressFlash] on success, or a failure. */
    suspend fun flashAll(onProgress: (Float) -> Unit): Result<FirmwareStressFlash>

    /**
     * After a flash, confirm every connected device came back on the flashed build -- `null` if so,
     * otherwise a human-readable failure.
     */
    suspend fun verifyFlashed(): String? = null

    /**
     * Post-flash, mid-wait: the reason the cycle is unrecoverably stuck, or `null` to keep waiting
     * for the reboot-back. Defaults to null.
     */
    suspend fun stuckReason(): String? = null
}
