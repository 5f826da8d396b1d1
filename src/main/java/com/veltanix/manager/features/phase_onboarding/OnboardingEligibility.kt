package com.veltanix.manager.features.phase_onboarding

/**
 * Whether to offer a guided onboarding install-and-claim for a device.
 */
enum class OnboardingEligibility {
    /**
     * Not yet known — the ownership answer is missing or unknown.
     */
    UNKNOWN,

    /** No onboarding prompt of any kind. */
    CLAIMED,

    /** Offer the guided onboarding install-and-claim. */
    UNCLAIMED,
}
