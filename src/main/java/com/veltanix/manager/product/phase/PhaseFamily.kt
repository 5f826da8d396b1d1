/*
 * The Phase family: a USB receiver under vendor 241 that hosts a left and a right wireless remote.
 */
package com.veltanix.manager.product.phase

import com.veltanix.manager.product.FamilyRoutes
import com.veltanix.manager.product.ProductFamily
import com.veltanix.manager.product.ProductUsbIds
import com.veltanix.phase_manager.resources.Res
import com.veltanix.phase_manager.resources.illu_phase_device_unknown
import org.jetbrains.compose.resources.DrawableResource

object PhaseFamily : ProductFamily(
    name = "PHASE",
    familyId = "phase",
    displayName = "Phase",
    maxDeviceNameLength = 32,
) {
    override val highDefIllustrationResource: DrawableResource get() = Res.drawable.illu_phase_device_unknown
    override val lowDefIllustrationResource: DrawableResource get() = Res.drawable.illu_phase_device_unknown

    override val routes: FamilyRoutes
        get() = FamilyRoutes(home = PhaseHomeRouteKey, recovery = PhaseRecoveryRouteKey, update = PhaseUpdateRouteKey)
}

/** The receiver runs as product 0x0101 and enumerates as 0x0102 while in its firmware-download mode. */
val PHASE_USB_IDS = ProductUsbIds(productIds = setOf(0x0101.toShort()), dfuProductIds = setOf(0x0102.toShort()))
