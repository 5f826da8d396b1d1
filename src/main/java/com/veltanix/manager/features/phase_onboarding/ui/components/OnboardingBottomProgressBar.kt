/*
 * Renders the bottom bar of the install step of onboarding from a collected install-progress
 * state. The main composable maps each progress state to either nothing, an empty band of fixed
 * height, or a shared row layout that takes an indicator, a title, a subtitle and optional
 * trailing content. The family's onboarding configuration decides whether the empty band is used
 * and supplies the running subtitle and the failure help link. BOTTOM_BAR_PADDING and
 * INDICATOR_SIZE set both the row's size and the band's height, so the two keep the same height.
 */
package com.veltanix.manager.features.phase_onboarding.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.veltanix.manager.features.app_theme.ui.AppColors
import com.veltanix.manager.features.phase_onboarding.InstallProgress
import com.veltanix.manager.features.phase_onboarding.ProductOnboarding
import com.veltanix.manager.features.phase_onboarding.rememberProductOnboarding
import com.veltanix.manager.product.ProductFamily
import com.veltanix.manager.ui_components.buttons.HelpCenterButton
import com.veltanix.manager.ui_components.loaders.PhaseCircularProgressIndicator
import com.veltanix.phase_manager.resources.Res
import com.veltanix.phase_manager.resources.onboarding_already_up_to_date_description
import com.veltanix.phase_manager.resources.onboarding_already_up_to_date_title
import com.veltanix.phase_manager.resources.onboarding_bar_error_title
import com.veltanix.phase_manager.resources.onboarding_error_subtitle
import com.veltanix.phase_manager.resources.onboarding_loading_completed_description
import com.veltanix.phase_manager.resources.onboarding_loading_completed_title
import com.veltanix.phase_manager.resources.onboarding_loading_description
import com.veltanix.phase_manager.resources.onboarding_loading_title

import kotlinx.coroutines.flow.StateFlow

import org.jetbrains.compose.resources.stringResource

/**
 * Applied on all four sides of the row, so it counts twice in the bar height.
 */
private val BOTTOM_BAR_PADDING = 24.dp
/**
 * With 24dp padding on each side, the bar height is 24 * 2 + 44 = 92dp, which ReservedBand
 * reserves.
 */
internal val INDICATOR_SIZE = 44.dp

// Full height of the bar; ReservedBand holds this much empty space for flash-only families so
// the layout doesn't jump when the bar appears.
val INSTALL_BAR_HEIGHT = BOTTOM_BAR_PADDING * 2 + INDICATOR_SIZE
/**
 * Gap placed before the trailing content, which only the failed state supplies.
 */
private val TRAILING_GAP = 16.dp

/**
 * Bottom progress bar for the install step of an onboarding flow, switching on [InstallProgress].
 * Pass [family] so the running-state subtitle and the error "Help center" button reflect the
 * family being installed. The help URL reuses [ProductOnboarding.installFailedHelpUrl] (defaulted
 * to the general support page if the family has none).
 */
@Composable
fun OnboardingBottomProgressBar(
    installProgressFlow: StateFlow<InstallProgress>,
    family: ProductFamily = ProductFamily.UNKNOWN,
    modifier: Modifier = Modifier,
) {
    // Collecting with the lifecycle stops reading the flow while the host is below the started
    // state, so the bar only recomposes while it is visible.
    val progress by installProgressFlow.collectAsStateWithLifecycle()
    // If the family has no onboarding configuration, for example the UNKNOWN default, this is
    // false and every state draws a full row.
    val flashOnly = rememberProductOnboarding(family)?.installBarShowsFlashOnly ?: false

    // The first matching branch wins, so the guarded branches must stay above the plain Running
    // and Succeeded ones. If they moved below, they could never be reached.
    when (val s = progress) {
        // Idle takes up no height at all, unlike ReservedBand, so content below the bar can shift
        // when installation starts.
        InstallProgress.Idle -> { /* nothing to render */ }

        // Flash-only families hold the slot with empty height while no progress fraction is
        // known and when the device was already up to date.
        is InstallProgress.Running if (flashOnly && s.progress == null) -> ReservedBand(modifier)
        is InstallProgress.Succeeded if (flashOnly && s.wasAlreadyUpToDate) -> ReservedBand(modifier)

        is InstallProgress.Running -> BottomBarRow(
            title = stringResource(Res.string.onboarding_loading_title),
            subtitle =
                stringResource(
                    rememberProductOnboarding(family)?.installingDescription
                        ?: Res.string.onboarding_loading_description,
                ),
            indicator = {
                PhaseCircularProgressIndicator(
                    color = MaterialTheme.colorScheme.primary,
                    progress = s.progress,
                    modifier = Modifier.size(INDICATOR_SIZE),
                    fontSize = 12.sp,
                    strokeWidth = 3.dp,
                )
            },
            modifier = modifier,
        )

        is InstallProgress.Succeeded -> {
            // For flash-only families an up-to-date success is caught by the guarded branch above,
            // so the up-to-date texts here only appear for other families.
            val isUpToDate = s.wasAlreadyUpToDate
            BottomBarRow(
                title = if (isUpToDate) {
                    stringResource(Res.string.onboarding_already_up_to_date_title)
                } else {
                    stringResource(Res.string.onboarding_loading_completed_title)
                },
                subtitle = if (isUpToDate) {
                    stringResource(Res.string.onboarding_already_up_to_date_description)
                } else {
                    stringResource(Res.string.onboarding_loading_completed_description)
                },
                indicator = {
                    CheckIcon(
                        modifier = Modifier.size(INDICATOR_SIZE),
                        background = AppColors.green,
                        badge = Color.Black,
                        size = 12.dp,
                    )
                },
                modifier = modifier,
            )
        }

        is InstallProgress.Failed -> BottomBarRow(
            title = stringResource(Res.string.onboarding_bar_error_title),
            subtitle = stringResource(Res.string.onboarding_error_subtitle),
            indicator = {
                XIcon(
                    modifier = Modifier.size(INDICATOR_SIZE),
                    background = Color(0xFFE02424),
                    badge = Color.White,
                    size = 12.dp,
                )
            },
            trailing = {
                Spacer(Modifier.width(TRAILING_GAP))
                val onboarding = rememberProductOnboarding(family)
                HelpCenterButton(onboarding?.installFailedHelpUrl ?: "https://support.vendor.example/support/home")
            },
            modifier = modifier,
        )
    }
}

/**
 * Keeps the caller's modifier and then forces full width and the bar's height, so it takes the
 * same space as a drawn row.
 */
@Composable
private fun ReservedBand(modifier: Modifier) {
    Spacer(modifier = modifier.fillMaxWidth().height(INSTALL_BAR_HEIGHT))
}

/**
 * The indicator is required and the trailing content defaults to nothing. Only the failed state
 * passes trailing content.
 */
@Composable
private fun BottomBarRow(
    title: String,
    subtitle: String,
    modifier: Modifier = Modifier,
    trailing: @Composable () -> Unit = {},
    indicator: @Composable () -> Unit,
) {
    // Indicator, then the title above a row holding the subtitle and the trailing content.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(BOTTOM_BAR_PADDING),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Each caller sizes the indicator to INDICATOR_SIZE. With the 16.8sp and 19.6sp line
        // heights (36.4 total), a one-line title and subtitle stay under 44dp, so the row keeps
        // its 92dp height.
        indicator()
        Spacer(Modifier.width(16.dp))
        // With fill set to false, the column takes no more than its content width and no more than
        // the space left. Long text wraps instead of pushing the row wider.
        Column(modifier = Modifier.weight(1f, fill = false)) {
            // Explicit colors: white title, gray subtitle.
            Text(
                text = title,
                color = Color.White,
                fontSize = 14.sp,
                lineHeight = 19.6.sp,
            )
            // The trailing content shares this row with the subtitle, so the help button is
            // centred vertically against the subtitle rather than the title.
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = subtitle,
                    color = AppColors.grayLight,
                    fontSize = 12.sp,
                    lineHeight = 16.8.sp,
                )
                // This runs after the subtitle, so the failed state's spacer and button come right
                // after the subtitle text.
                trailing()
            }
        }
    }
}
