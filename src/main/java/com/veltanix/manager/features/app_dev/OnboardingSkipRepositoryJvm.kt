/*
 * Stores the onboarding skip flag in java.util.prefs user preferences under a fixed node and key,
 * and flushes after every write so the value reaches the backing store before the call returns.
 */
package com.veltanix.manager.features.app_dev

import java.util.prefs.Preferences

internal class OnboardingSkipRepositoryJvm : OnboardingSkipRepository {

    private val prefs: Preferences =
        Preferences.userRoot().node("onboarding-dev-settings")

    private val isOnboardingSkippedKey = "is-onboarding-skipped"

    // Onboarding counts as skipped until a value has been stored.
    override fun readIsOnboardingSkipped(): Boolean =
        prefs.getBoolean(isOnboardingSkippedKey, true)

    override fun writeIsOnboardingSkipped(isSkipped: Boolean) {
        prefs.putBoolean(isOnboardingSkippedKey, isSkipped)
        prefs.flush()
    }
}
