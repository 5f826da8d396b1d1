package com.veltanix.manager.ui_components.phase.pairing

import androidx.compose.ui.graphics.Color
import com.veltanix.manager.ui_components.PhaseIcon

/** Display info for a pairable remote. */
internal data class PairingRemoteInfo private constructor(
    val title: String,
    val serialNumber: String,
    val icon: PhaseIcon,
    val iconColor: Color,
)
