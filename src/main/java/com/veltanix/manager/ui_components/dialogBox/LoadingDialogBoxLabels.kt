/*
 * Keeps the localized close label for the loading dialog as one reusable composable lambda.
 */
package com.veltanix.manager.ui_components.dialogBox

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp
import com.veltanix.phase_manager.resources.Res
import com.veltanix.phase_manager.resources.close
import org.jetbrains.compose.resources.stringResource

@Suppress("ktlint:standard:function-naming")
internal object LoadingDialogBoxLabels {
    /**
     * The RowScope receiver means it can only run as row content. The text resolves through
     * stringResource each time it composes.
     */
    val closeLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(Res.string.close),
            fontSize = 12.sp,
            letterSpacing = 1.2.sp
        )
    }
}
