package com.veltanix.manager.features.phase_onboarding.ui

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf

/**
 * Alpha applied to onboarding content while the onboarding window departs.
 * Defaults to fully opaque (1f).
 */
val LocalOnboardingDepartureAlpha: ProvidableCompositionLocal<Float> = compositionLocalOf { 1f }
