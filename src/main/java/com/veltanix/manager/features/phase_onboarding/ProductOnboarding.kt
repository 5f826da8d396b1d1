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
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import com.veltanix.manager.product.InstalledProducts
import com.veltanix.manager.product.ProductFamily
import org.koin.compose.currentKoinScope
import org.koin.core.qualifier.named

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

/*
 * Finds a product family's onboarding capability in the current Koin scope during composition and
 * derives install readiness from it, treating a family with no capability as ready.
 */

/**
 * Looks up the [ProductOnboarding] capability of [family] among the installed
 * product families registered in the current Koin scope.
 */
@Composable
fun rememberProductOnboarding(family: ProductFamily): ProductOnboarding? {
    val scope = currentKoinScope()
    val onboardings =
        remember(scope) {
            scope
                .get<InstalledProducts>()
                .families
                .mapNotNull {
                    scope.getOrNull<ProductOnboarding>(named(it.name))
                }
        }
    // The first match in installed order wins, and no match gives null.
    return onboardings.firstOrNull { it.family == family }
}

/** True when [family] has no onboarding capability, otherwise the capability's install readiness. */
@Composable
fun rememberInstallReady(family: ProductFamily): Boolean = key(family) { rememberProductOnboarding(family)?.rememberInstallReady() ?: true }
