/*
 * Declares the onboarding hooks that a product capability supplies: dashboard prewarming and GPU
 * warmup, install screen text and help link, the connected serial stream, and a composable gate
 * deciding when the install may start.
 */
package com.veltanix.manager.features.phase_onboarding

import androidx.compose.runtime.Composable
import com.veltanix.manager.product.ProductCapability
import kotlinx.coroutines.flow.Flow
import org.jetbrains.compose.resources.StringResource

interface ProductOnboarding : ProductCapability {

    suspend fun prewarmDashboard()

    @Composable
    fun DashboardGpuWarmup()

    val installingDescription: StringResource

    val connectedSerial: Flow<String?>

    /**
     * Read by the install bar to choose how it presents progress.
     */
    val installBarShowsFlashOnly: Boolean

    /**
     * Composable state telling the onboarding install flow whether it may start.
     */
    @Composable
    fun rememberInstallReady(): Boolean

    val installFailedHelpUrl: String
}
