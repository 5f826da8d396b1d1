/*
 * Holds the fixed composable slots of the onboarding bottom progress bar as single shared lambda
 * instances, so recomposition reuses the same objects instead of creating new ones.
 */
package com.veltanix.manager.features.phase_onboarding.ui.components

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.veltanix.manager.features.app_theme.ui.AppColors
import com.veltanix.manager.ui_components.loaders.PhaseCircularProgressIndicator

// Capture-free composable lambdas of the onboarding bottom progress bar.
@Suppress("ktlint:standard:property-naming")
internal object OnboardingBottomProgressBarSlots {
    /**
     * Green ring drawn at value 1f, sized by INDICATOR_SIZE with a 3dp stroke.
     */
    internal val greenIndicator: @Composable () -> Unit = {
        PhaseCircularProgressIndicator(
            AppColors.green,
            1f,
            Modifier.size(INDICATOR_SIZE),
            11.sp,
            strokeWidth = 3.dp,
        )
    }
    private val exclamation: @Composable () -> Unit = { Text("!", color = Color.White, fontSize = 20.sp) }
    /**
     * Red ring hides the percentage and shows exclamation in its centre instead; it is the only
     * user of that private lambda.
     */
    internal val redIndicator: @Composable () -> Unit = {
        PhaseCircularProgressIndicator(
            AppColors.red,
            1f,
            Modifier.size(INDICATOR_SIZE),
            strokeWidth = 3.dp,
            showPercentage = false,
            content = exclamation,
        )
    }
    /**
     * A slot that emits nothing.
     */
    internal val emptyLambda: @Composable () -> Unit = {}
}
