/*
 * Fills a produceState value with the target's embedded firmware, or with null when no target is
 * given.
 */
package com.veltanix.manager.features.app_dev.ui

import androidx.compose.runtime.ProduceStateScope
import com.veltanix.manager.features.app_dev.firmware_stress.FirmwareStressTarget

internal suspend fun ProduceStateScope<String?>.loadEmbeddedFirmware(
  target: FirmwareStressTarget?,
) {
  value = target?.embeddedFirmware()
}
