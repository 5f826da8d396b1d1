package com.veltanix.manager.features.phase_onboarding.ui.components

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Title styles of [OnboardingCenteredContent]: [measure] caps the title's width, and text past
 * [maxLines] is cut with an ellipsis.
 */
enum class OnboardingTitleSize(
    val measure: Dp,
    val fontSize: TextUnit,
    val lineHeight: TextUnit,
    val maxLines: Int,
) {
    /** A short, large title spanning the whole column. */
    Headline(580.dp, 40.sp, 48.sp, 2),

    /** A sentence-long title, smaller and kept to the subtitle's width. */
    Sentence(420.dp, 28.sp, 36.sp, 2),
}
