/*
 * Shows the localized DJ name text, resolved from Compose resources, as the label for the input.
 */
package com.veltanix.manager.features.user_choose_dj_name.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp
import com.veltanix.phase_manager.resources.Res
import com.veltanix.phase_manager.resources.dj_name
import org.jetbrains.compose.resources.stringResource

/**
 * Label for the Choose DJ Name screen's DJ Name input.
 */
@Composable
fun ChooseDJNameLabel() {
    Text(text = stringResource(Res.string.dj_name), lineHeight = 0.sp)
}
