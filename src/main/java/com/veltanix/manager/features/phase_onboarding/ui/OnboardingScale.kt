/*
 * Works out how large the onboarding page and its video should be for a given window.
 * onboardingScale derives one scale factor from the window size. rememberOnboardingScale caches
 * that factor in composition and recomputes it only when the width or height changes.
 * videoAreaSize and fullscreenVideoSize both delegate to largestVideoIn, which fits a 16:9 box
 * after reserving room for the video controls below it and, optionally, a chevron lane on each
 * side.
 */
package com.veltanix.manager.features.phase_onboarding.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import kotlin.math.pow

import com.veltanix.manager.features.phase_onboarding.ui.components.CHEVRON_EDGE_INSET
import com.veltanix.manager.features.phase_onboarding.ui.components.INSTALL_BAR_HEIGHT

/** Height reserved below the video for its controls. */
private val VIDEO_CONTROLS_ALLOWANCE = 56.dp

private val CHEVRON_BOX_SIZE = 40.dp
private val CHEVRON_CONTENT_GAP = 16.dp

/** Horizontal space a step chevron takes beside the video: edge inset + chevron box + gap to the content. */
private val CHEVRON_LANE_WIDTH = CHEVRON_EDGE_INSET + CHEVRON_BOX_SIZE + CHEVRON_CONTENT_GAP

private val MIN_VIDEO_SIZE = DpSize(760.dp, 423.dp)

/**
 * Baseline window size, in dp, that the onboarding page is designed against — the scale is
 * 1.0 at this window size.
 */
private const val BASE_WIDTH_DP = 1020f
private const val BASE_HEIGHT_DP = 700f

/** Factory arrangement: hero visual height and the chrome stacked below it. */
private val FACTORY_VISUAL = 416.dp
private val FACTORY_STACK_BELOW_VISUAL = 4.dp + 138.dp + 50.dp

/** Final arrangement: hero visual height and the chrome stacked below it. */
private val FINAL_VISUAL = 372.dp
private val FINAL_STACK_BELOW_VISUAL = 4.dp + 228.dp

/**
 * Scale factor for the onboarding page at the given window size.
 *
 *   - At or above the baseline the page grows gently with the window.
 *   - Below it the page shrinks so that both hero arrangements, with the chrome below them,
 *     fit above the install bar; the scale never drops below 0.6.
 */
fun onboardingScale(windowWidth: Dp, windowHeight: Dp): Float {
    // The smaller of the two ratios decides, so the tighter dimension limits the page; for
    // example, 2040x1400 gives 2.0, and 2.0^0.85 is about 1.80, so growth lags behind the window.
    val baseScale = minOf(windowWidth.value / BASE_WIDTH_DP, windowHeight.value / BASE_HEIGHT_DP)
    if (baseScale >= 1f) {
        return baseScale.pow(0.85f)
    }
    // Dividing Dp by Dp yields a plain Float: the share of the hero visual height that still fits
    // once the install bar and the 192dp of chrome are taken off the window height.
    val factoryFit = (windowHeight - INSTALL_BAR_HEIGHT - FACTORY_STACK_BELOW_VISUAL) / FACTORY_VISUAL
    val finalFit = (windowHeight - INSTALL_BAR_HEIGHT - FINAL_STACK_BELOW_VISUAL) / FINAL_VISUAL
    // Capping at 1 keeps this branch at or below baseline size, and the 0.6 floor also absorbs
    // negative fits on very short windows.
    return minOf(1f, factoryFit, finalFit).coerceAtLeast(0.6f)
}

@Composable
fun rememberOnboardingScale(windowWidth: Dp, windowHeight: Dp): Float =
    remember(windowWidth, windowHeight) { onboardingScale(windowWidth, windowHeight) }

/**
 * Largest 16:9 size that fits [available] once the video controls allowance is taken off its
 * height and a chevron lane off each side.
 */
fun videoAreaSize(available: DpSize): DpSize = largestVideoIn(available, CHEVRON_LANE_WIDTH)

/**
 * [videoAreaSize] without side lanes, so the video can use the full width.
 */
fun fullscreenVideoSize(available: DpSize): DpSize = largestVideoIn(available, 0.dp)

private fun largestVideoIn(available: DpSize, sideLane: Dp): DpSize {
    val height = (available.height - VIDEO_CONTROLS_ALLOWANCE).coerceAtLeast(0.dp)
    // For 1000x600 with no lane, the height becomes 544 and the width is min(967, 1000) = 967,
    // which gives about 967x544; a narrow width makes the width the limit instead, and the height
    // is derived from it.
    val width = minOf(height * (16f / 9f), available.width - sideLane * 2).coerceAtLeast(0.dp)
    return DpSize(width, width / (16f / 9f))
}
