/*
 * Chooses how a product family appears during onboarding, preferring a device-specific visual from
 * rememberDeviceVisual and otherwise drawing the generic illustration; a companion extension
 * exposes the same lookup's content offset.
 */
package com.veltanix.manager.features.phase_onboarding.ui.stages

import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.veltanix.manager.product.ProductFamily
import com.veltanix.manager.ui_components.phase.product.ProductIllustration
import com.veltanix.manager.ui_components.phase.product.rememberDeviceVisual

/**
 * Product visual for onboarding, keyed by [productType].
 *
 * Renders the device's own onboarding visual when one exists, passing
 * the stage [scale] through; otherwise falls back to the generic
 * [ProductIllustration].
 */
@Composable
internal fun OnboardingProductVisual(
    productType: ProductFamily,
    size: Dp,
    scale: Float = 1f,
    modifier: Modifier = Modifier,
) {
    // Keying by productType discards remembered state when the family changes, so the device
    // visual lookup runs again for the new product.
    key(productType) {
        val deviceVisual = rememberDeviceVisual(productType)
        if (deviceVisual != null) {
            deviceVisual.OnboardingRender(deviceVisual.onboardingContentOffset * scale, size, modifier)
        } else {
            // The fallback ignores scale; only size and modifier reach the illustration.
            ProductIllustration(productType, size, Modifier.then(modifier))
        }
    }
}

/**
 * Per-device content offset for onboarding stages. Returns 0.dp for
 * devices without a device visual.
 */
@Composable
internal fun ProductFamily.onboardingContentOffset(): Dp =
    rememberDeviceVisual(this)?.onboardingContentOffset ?: 0.dp
