package com.veltanix.manager.features.phase_monitoring.model

import androidx.compose.ui.graphics.Color

/**
 * A monitoring section: one per product line. [tag] is the short text of its badge, drawn on
 * [badgeColor].
 */
data class MonitoringFamily(
    val id: String,
    val label: String,
    val tag: String,
    val badgeColor: Color,
)
