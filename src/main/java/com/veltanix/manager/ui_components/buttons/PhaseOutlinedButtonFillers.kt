/*
 * Keeps one reusable composable lambda, exposed as a plain field through JvmField, that draws an
 * empty Box filling its parent's space.
 */
package com.veltanix.manager.ui_components.buttons

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

internal object PhaseOutlinedButtonFillers {
    @JvmField
    val fillingBox: @Composable () -> Unit = {
        Box(
            modifier = Modifier.fillMaxSize()
        )
    }
}
