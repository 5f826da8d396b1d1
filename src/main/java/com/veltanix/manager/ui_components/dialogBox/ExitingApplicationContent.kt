/*
 * Builds the exiting-application screen body for a column. The screen shows a progress indicator
 * with a localized label beneath it, centred by flexible spacers. The private empty lambda feeds
 * the indicator's content slot.
 */
package com.veltanix.manager.ui_components.dialogBox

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
import com.veltanix.phase_manager.resources.exiting_application
import org.jetbrains.compose.resources.stringResource

@Suppress("ktlint:standard:function-naming")
internal object ExitingApplicationContent {
    /**
     * Empty content, so nothing is drawn inside the indicator.
     */
    private val emptyIndicatorContent: @Composable () -> Unit = {}

    /**
     * The two weight(1f) spacers share the leftover column height equally, centering the indicator
     * and text. The indicator gets a null progress, a 3dp stroke and no track or percentage. The
     * label is 18sp, and its colour is copied at 0.95 alpha.
     */
    val body: @Composable ColumnScope.() -> Unit = {
        Spacer(modifier = Modifier.weight(1f))
        PhaseCircularProgressIndicator(
            color = ProgressIndicatorDefaults.circularColor,
            progress = null,
            strokeWidth = 3.dp,
            withTrackColor = false,
            showPercentage = false,
            content = ExitingApplicationContent.emptyIndicatorContent
        )
        Spacer(modifier = Modifier.height(8.dp))
        Text(
            text = stringResource(Res.string.exiting_application),
            color = Color(4294967295.0.toLong()).copy(alpha = 0.95f),
            fontSize = 18.sp,
            lineHeight = 25.2.sp,
            textAlign = TextAlign.Center
        )
        Spacer(modifier = Modifier.weight(1f))
    }
}
