/*
 * Supplies the fallback family for devices or stored names that match no listed family; it has no
 * family id and caps device names at 32 characters.
 */
package com.veltanix.manager.product

import com.veltanix.phase_manager.resources.Res
import com.veltanix.phase_manager.resources.illu_phase_device_unknown

import org.jetbrains.compose.resources.DrawableResource

object UnknownFamily : ProductFamily(
    name = "UNKNOWN",
    familyId = null,
    displayName = "Phase Device",
    maxDeviceNameLength = 32,
) {
    override val highDefIllustrationResource: DrawableResource get() = Res.drawable.illu_phase_device_unknown
    override val lowDefIllustrationResource: DrawableResource get() = Res.drawable.illu_phase_device_unknown
}
