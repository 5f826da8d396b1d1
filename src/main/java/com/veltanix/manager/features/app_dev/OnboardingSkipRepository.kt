/*
 * Reads and writes one boolean flag, and its empty companion object can carry extension functions.
 */
package com.veltanix.manager.features.app_dev

/**
 * Persists whether onboarding is skipped in this desktop build.
 */
interface OnboardingSkipRepository {
    fun readIsOnboardingSkipped(): Boolean
    fun writeIsOnboardingSkipped(isSkipped: Boolean)

    companion object
}
