/*
 * The family's onboarding hooks: the receiver plugged in, install readiness while one is plugged
 * in, and the dashboard warmed up before the onboarding hands over to it.
 */
package com.veltanix.manager.product.phase

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.unit.dp
import com.veltanix.manager.features.app_navigation.NavigationSection
import com.veltanix.manager.features.phase_onboarding.ProductOnboarding
import com.veltanix.manager.product.ProductFamily
import com.veltanix.phase_manager.resources.Res
import com.veltanix.phase_manager.resources.onboarding_loading_description
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import org.jetbrains.compose.resources.StringResource

class PhaseOnboarding(private val receivers: PhaseReceivers) : ProductOnboarding {
    override val family: ProductFamily get() = PhaseFamily

    /** Reads each plugged receiver once, so the dashboard opens on a device that has answered. */
    override suspend fun prewarmDashboard() {
        receivers.products().forEach { runCatching { receivers.read(it) } }
    }

    /** Composes the dashboard out of sight. */
    @Composable
    override fun DashboardGpuWarmup() {
        Box(Modifier.size(1.dp).alpha(0f)) { PhaseHomeScreen(NavigationSection.DASHBOARD) }
    }

    override val installingDescription: StringResource get() = Res.string.onboarding_loading_description

    override val connectedSerial: Flow<String?> = receivers.connected.map { it.firstOrNull()?.lockedSerialNumber }

    override val installBarShowsFlashOnly: Boolean get() = false

    @Composable
    override fun rememberInstallReady(): Boolean = receivers.connected.collectAsState().value.isNotEmpty()

    override val installFailedHelpUrl: String get() = "https://support.vendor.example/support/home"
}
