/*
 * Supplies the splash screen body as one ColumnScope lambda, so the column that invokes it stacks
 * a circular progress indicator, an 8 dp spacer and the localized description text from top to
 * bottom. The indicator gets a null progress, a 3 dp stroke and an empty content lambda kept in a
 * private field, so that one instance is passed on every composition.
 */
package com.veltanix.manager.features.app.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.ProgressIndicatorDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.veltanix.manager.ui_components.loaders.PhaseCircularProgressIndicator
import com.veltanix.phase_manager.resources.Res
import com.veltanix.phase_manager.resources.splashscreen_description
import org.jetbrains.compose.resources.stringResource

/**
 * The description is opaque white (ARGB 0xFFFFFFFF), centred, at 18 sp with a 25.2 sp line height,
 * which is 1.4 times the font size; stringResource resolves it for the current locale.
 */
object SplashScreenLambdas {
    // Empty content slot of the progress indicator
    private val emptyIndicatorContent = @Composable {}

    // Loader and description shown inside the splash screen's blurred container
    internal val splashScreenContentLambda: @Composable ColumnScope.() -> Unit = {
        PhaseCircularProgressIndicator(
            color = ProgressIndicatorDefaults.circularColor,
            progress = null,
            strokeWidth = 3.dp,
            showPercentage = false,
            withTrackColor = false,
            content = emptyIndicatorContent,
        )
        Spacer(
            modifier = Modifier.height(8.dp),
        )
        Text(
            text = stringResource(Res.string.splashscreen_description),
            color = Color(0xFFFFFFFF),
            fontSize = 18.sp,
            textAlign = TextAlign.Center,
            lineHeight = 25.2.sp,
        )
    }
}
