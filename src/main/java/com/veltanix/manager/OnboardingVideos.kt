/*
 * Chooses the onboarding video URL for a tutorial stage, from the product tutorials or a fixed
 * default.
 */
package com.veltanix.manager

import com.veltanix.manager.features.phase_onboarding.ProductTutorials
import com.veltanix.manager.features.phase_onboarding.redux.OnboardingStage

/** Resolves the onboarding video URL, falling back to a default video. */
object OnboardingVideos {
    /**
     * Delegates to releaseUrlFor, so both give the same URL.
     */
    fun urlFor(
        stage: OnboardingStage.Tutorials,
        tutorials: ProductTutorials?
    ): String = releaseUrlFor(stage, tutorials)

    /**
     * The default applies when tutorials is null or has no video for that step and tab.
     */
    fun releaseUrlFor(
        stage: OnboardingStage.Tutorials,
        tutorials: ProductTutorials?
    ): String =
        tutorials?.videoUrl(stage.step, stage.tab)
            ?: "https://storage.googleapis.com/example-assets/onboarding/master_manager.mp4"
}
