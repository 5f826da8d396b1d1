/*
 * Supplies a small arrow icon for the onboarding final stage by loading the shared back-arrow
 * resource and flipping it at draw time.
 */
package com.veltanix.manager.features.phase_onboarding.ui.stages

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.unit.dp

import com.veltanix.manager.ui_components.PhaseIcon
import com.veltanix.manager.utils.painterFromResourcePath
import androidx.compose.foundation.layout.height
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.material3.Icon
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.key
import com.veltanix.manager.features.app_dev.perf.PerfFlags
import com.veltanix.manager.features.app_theme.ui.AppColors
import com.veltanix.manager.features.phase_onboarding.rememberInstallReady
import com.veltanix.manager.features.phase_onboarding.rememberProductOnboarding
import com.veltanix.manager.features.phase_onboarding.redux.OnboardingStage
import com.veltanix.manager.features.phase_onboarding.redux.OnboardingState
import com.veltanix.manager.features.phase_onboarding.ui.components.OnboardingCenteredContent
import com.veltanix.manager.product.ProductFamily
import com.veltanix.manager.ui_components.buttons.PhaseButton
import com.veltanix.manager.ui_components.phase.product.productMorph
import com.veltanix.manager.ui_components.updates.updateButtonBlockedByDisconnectedRemoteTooltip
import com.veltanix.phase_manager.resources.Res
import com.veltanix.phase_manager.resources.onboarding_already_up_to_date_description
import com.veltanix.phase_manager.resources.onboarding_error_subtitle
import com.veltanix.phase_manager.resources.onboarding_error_tag
import com.veltanix.phase_manager.resources.onboarding_error_title
import com.veltanix.phase_manager.resources.onboarding_final_step_tag
import com.veltanix.phase_manager.resources.onboarding_loading_button
import com.veltanix.phase_manager.resources.onboarding_loading_description
import com.veltanix.phase_manager.resources.onboarding_restart_update_button
import com.veltanix.phase_manager.resources.onboarding_success_subtitle
import com.veltanix.phase_manager.resources.onboarding_success_title
import com.veltanix.phase_manager.resources.onboarding_wrapping_up_title
import org.jetbrains.compose.resources.stringResource

// ─── Final stage ──────────────────────────────────────────────────────────────

/**
 * Back-arrow icon, rotated 180 ° so the arrow points right and tinted
 * white. Drawn at 16 dp.
 */
@Composable
internal fun BackArrowIcon() {
    // The painter comes from the resource path held by the PhaseIcon entry, so changing that entry
    // also changes this arrow.
    val arrow = painterFromResourcePath(PhaseIcon.BACK_ARROW.path)
    // Size is applied before rotate, so the 180° turn happens around the centre of the 16 dp box
    // and the bounds stay the same.
    Image(
        painter = arrow,
        contentDescription = "Arrow icon",
        modifier = Modifier
            .size(16.dp)
            .rotate(180f),
        colorFilter = ColorFilter.tint(Color.White),
    )
}

/*
 * Renders the three end-of-onboarding screens (wrapping up, success and error), each as an
 * OnboardingCenteredContent with a stage tag, title, subtitle and a scaled product visual. Every
 * screen reads the product type from the ready state and looks up that product's onboarding with
 * rememberProductOnboarding, which can be null; a null lookup falls back to generic text or skips
 * the product-specific work. The success screen also starts dashboard prewarming, plus an optional
 * GPU warm-up gated by PerfFlags. The error screen enables its restart button only when
 * rememberInstallReady reports the product ready.
 */

/**
 * Base edge length of the product visual before scaling; each screen multiplies it by scale, so a
 * scale of 0.5 gives 186.dp, and the same factor is also passed to the visual as its own scale.
 */
private val FINAL_VISUAL_SIZE = 372.dp

@Composable
fun WrappingUpContent(
    state: OnboardingState.Ready,
    scale: Float,
    modifier: Modifier = Modifier,
) {
    val productType = state.productType
    // When no onboarding exists for this product, the subtitle below falls back to the generic
    // loading description instead of the product's installing description.
    val onboarding = rememberProductOnboarding(productType)
    OnboardingCenteredContent(
        title = stringResource(Res.string.onboarding_wrapping_up_title),
        subtitle = stringResource(
            onboarding?.installingDescription ?: Res.string.onboarding_loading_description,
        ),
        tag = stringResource(Res.string.onboarding_final_step_tag),
        modifier = modifier,
        visual = {
            OnboardingProductVisual(productType, size = FINAL_VISUAL_SIZE * scale, scale = scale)
        },
    )
}

@Composable
fun SuccessContent(
    state: OnboardingState.Ready,
    stage: OnboardingStage.Success,
    scale: Float,
    onAccessDashboardClicked: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val productType = state.productType
    val onboarding = rememberProductOnboarding(productType)

    // Prewarm the product's dashboard while the success screen is shown.
    LaunchedEffect(productType) {
        // The effect is keyed on productType, so it restarts if the product changes; the safe call
        // skips prewarming when the product has no onboarding.
        onboarding?.prewarmDashboard()
    }

    // The flag is read on each recomposition; when it is false no GPU warm-up is composed, and
    // only the prewarm call in the effect above runs.
    if (PerfFlags.prewarmDashboards) {
        DashboardGpuWarmup(productType)
    }

    OnboardingCenteredContent(
        title = stringResource(Res.string.onboarding_success_title, productType.displayName),
        subtitle = if (stage.wasAlreadyUpToDate) {
            // A true wasAlreadyUpToDate means nothing new was installed, so this text replaces the
            // usual success subtitle.
            stringResource(Res.string.onboarding_already_up_to_date_description)
        } else {
            stringResource(Res.string.onboarding_success_subtitle)
        },
        tag = stringResource(Res.string.onboarding_final_step_tag),
        modifier = modifier,
        visual = {
            OnboardingProductVisual(
                productType,
                size = FINAL_VISUAL_SIZE * scale,
                scale = scale,
                modifier = Modifier.productMorph(),
            )
        },
        action = {
            PhaseButton(
                text = stringResource(Res.string.onboarding_loading_button),
                modifier = Modifier.height(36.dp),
                rightIcon = {
                    Icon(Icons.AutoMirrored.Filled.ArrowForward, contentDescription = null)
                },
                onClick = onAccessDashboardClicked,
            )
        },
    )
}

/**
 * The error tag is tinted red, and the restart button's enabled state comes from
 * rememberInstallReady; when that is false the button is disabled and the disconnected-remote
 * tooltip is built from the negated value.
 */
@Composable
fun ErrorContent(
    state: OnboardingState.Ready,
    scale: Float,
    onRestartUpdateClicked: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val productType = state.productType
    OnboardingCenteredContent(
        title = stringResource(Res.string.onboarding_error_title),
        subtitle = stringResource(Res.string.onboarding_error_subtitle),
        tag = stringResource(Res.string.onboarding_error_tag),
        tagColor = AppColors.red,
        modifier = modifier,
        visual = {
            OnboardingProductVisual(productType, size = FINAL_VISUAL_SIZE * scale, scale = scale)
        },
        action = {
            val installReady = rememberInstallReady(productType)
            PhaseButton(
                text = stringResource(Res.string.onboarding_restart_update_button),
                modifier = Modifier.height(36.dp),
                enabled = installReady,
                tooltipText = updateButtonBlockedByDisconnectedRemoteTooltip(
                    isBlocked = !installReady,
                ),
                onClick = onRestartUpdateClicked,
            )
        },
    )
}

/** Mounts the product onboarding's dashboard GPU warm-up, keyed by product type, while the final stage is visible. */
@Composable
private fun DashboardGpuWarmup(productType: ProductFamily) {
    // Keying on productType discards the previous product's remembered onboarding and warm-up
    // composition when the product changes, so warm-up state is not reused across products.
    key(productType) {
        val onboarding = rememberProductOnboarding(productType)
        // A null onboarding composes nothing, so products without one get no GPU warm-up.
        onboarding?.DashboardGpuWarmup()
    }
}
