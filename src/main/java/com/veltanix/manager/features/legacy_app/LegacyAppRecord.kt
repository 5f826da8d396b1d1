package com.veltanix.manager.features.legacy_app

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The on-device record of the legacy-app migration: whether this install was detected as a
 * legacy installation, and whether its session import has already been settled.
 */
@Serializable
data class LegacyAppRecord(
    @SerialName("legacy_installation")
    val isLegacyInstallation: Boolean = false,

    @SerialName("session_import_settled")
    val isSessionImportSettled: Boolean = false,
)
