/*
 * Holds one remote's dashboard state; a null battery level, version, accent colour or label means
 * that value is absent.
 */
package com.veltanix.manager.ui_components.dashboard

import androidx.compose.ui.graphics.Color

data class DashboardRemoteStatus(
    val isDocked: Boolean,
    val isCharging: Boolean,
    val batteryLevel: Float?,
    val version: String?,
    val accentColor: Color?,
    val statusLabel: String?,

    val showStatusLoader: Boolean
)
