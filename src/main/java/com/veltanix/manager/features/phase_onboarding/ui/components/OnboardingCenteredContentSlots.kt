/*
 * Keeps one shared, empty composable lambda for the onboarding centered content, reused across
 * recompositions instead of being recreated.
 */
package com.veltanix.manager.features.phase_onboarding.ui.components

import androidx.compose.runtime.Composable

// Capture-free composable lambdas of the onboarding centered content.
@Suppress("ktlint:standard:property-naming")
internal object OnboardingCenteredContentSlots {
    internal val emptyContent: @Composable () -> Unit = {}
}
