/*
 * Builds the onboarding stage shown once a product is detected: a centered layout with a scaled
 * product visual, a title, a subtitle and a start button. The caller passes the stage scale, which
 * enlarges only the visual from its 416 dp base (1.5 gives 624 dp), while the button keeps its
 * fixed 214×36 dp size. The button's enabled flag comes from rememberInstallReady for the detected
 * product. The same flag, inverted, decides whether a tooltip about the blocked update is
 * attached. Clicks go straight to onStartClicked, and no local state is kept.
 */
package com.veltanix.manager.features.phase_onboarding.ui.stages

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import org.jetbrains.compose.resources.stringResource

import com.veltanix.manager.features.phase_onboarding.rememberInstallReady
import com.veltanix.manager.features.phase_onboarding.redux.OnboardingState
import com.veltanix.manager.features.phase_onboarding.ui.components.OnboardingCenteredContent
import com.veltanix.manager.features.phase_onboarding.ui.components.OnboardingTitleSize
import com.veltanix.manager.ui_components.buttons.PhaseButton
import com.veltanix.manager.ui_components.updates.updateButtonBlockedByDisconnectedRemoteTooltip
import com.veltanix.phase_manager.resources.Res
import com.veltanix.phase_manager.resources.onboarding_factory_subtitle
import com.veltanix.phase_manager.resources.onboarding_factory_title
import com.veltanix.phase_manager.resources.onboarding_start_button

/**
 * Base size of the product-visual block, multiplied by the stage scale.
 */
private val FACTORY_VISUAL_SIZE = 416.dp

/**
 * Bottom padding reserved under the centered content column
 * (title / subtitle / action row).
 */
private val CONTENT_BOTTOM_BAND = 50.dp

/**
 * Size of the start button.
 */
private val START_BUTTON_SIZE = DpSize(214.dp, 36.dp)

/**
 * State must be the Ready variant because its productType drives both the visual and the
 * install-ready check.
 */
@Composable
fun FactoryDetectedContent(
    state: OnboardingState.Ready,
    scale: Float,
    onStartClicked: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The caller's modifier is extended with the 50 dp bottom band, so any modifiers it already
    // carries are applied before that padding.
    OnboardingCenteredContent(
        title = stringResource(Res.string.onboarding_factory_title),
        subtitle = stringResource(Res.string.onboarding_factory_subtitle),
        modifier = modifier.padding(bottom = CONTENT_BOTTOM_BAND),
        titleSize = OnboardingTitleSize.Sentence,
        visual = { OnboardingProductVisual(state.productType, FACTORY_VISUAL_SIZE * scale, scale) },
        action = {
            val enabled = rememberInstallReady(state.productType)
            PhaseButton(
                text = stringResource(Res.string.onboarding_start_button),
                modifier = Modifier.size(START_BUTTON_SIZE),
                enabled = enabled,
                // Tooltip explaining why the button is disabled.
                tooltipText = updateButtonBlockedByDisconnectedRemoteTooltip(!enabled),
                onClick = onStartClicked,
            )
        },
    )
}
