package com.veltanix.manager.features.phase_onboarding

import com.veltanix.manager.features.phase_onboarding.redux.DjSoftware
import com.veltanix.manager.product.ProductCapability

/**
 * Product capability supplying the tutorial video for one onboarding step and
 * DJ software tab.
 */
interface ProductTutorials : ProductCapability {
    /** Number of full onboarding tutorial steps. */
    val stepCount: Int

    /** Whether this product shows DJ software tabs in tutorial steps. */
    val hasDjSoftwareTabs: Boolean

    /** Video URL for [step] and [tab]. */
    fun videoUrl(
        step: Int,
        tab: DjSoftware,
    ): String

    /** Language codes with subtitles for [step] and [tab], empty by default. */
    fun subtitleLanguages(
        step: Int,
        tab: DjSoftware,
    ): List<String> = emptyList()

    /** Subtitle bytes for [step], [tab] and [language], or `null` when unavailable. */
    suspend fun subtitleFile(
        step: Int,
        tab: DjSoftware,
        language: String,
    ): ByteArray? = null
}
