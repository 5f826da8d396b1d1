/*
 * Finds a product family's onboarding capability in the current Koin scope during composition and
 * derives install readiness from it, treating a family with no capability as ready.
 */
package com.veltanix.manager.features.phase_onboarding

import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import com.veltanix.manager.product.InstalledProducts
import com.veltanix.manager.product.ProductFamily
import org.koin.compose.currentKoinScope
import org.koin.core.qualifier.named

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
