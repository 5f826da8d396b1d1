/*
 * Holds one shared composable lambda that draws a horizontal divider in `AppColors.grayDarkLight`,
 * so the lambda is created only once.
 */
package com.veltanix.manager.ui_components.tabs

import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable

import com.veltanix.manager.features.app_theme.ui.AppColors

@Suppress("ObjectPropertyName")
object PhaseTabRowDividers {
    internal val divider: @Composable () -> Unit = {
        HorizontalDivider(color = AppColors.grayDarkLight)
    }
}
