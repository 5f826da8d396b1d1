package com.veltanix.manager.features.phase_onboarding.ui.components.videoPlayer.subtitles

import com.veltanix.manager.features.phase_onboarding.ProductTutorials
import com.veltanix.manager.features.phase_onboarding.redux.DjSoftware

/**
 * The parameters identifying a subtitle asset: the subtitles for [tutorials]' [step], [tab], in [language].
 */
internal data class SubtitleRequest(
    val tutorials: ProductTutorials,
    val step: Int,
    val tab: DjSoftware,
    val language: String,
)
