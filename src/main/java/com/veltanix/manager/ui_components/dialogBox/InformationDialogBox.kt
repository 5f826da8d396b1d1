/*
 * Shows a read-only title and description inside the shared dialog container. The dialog is capped
 * at 640 dp wide, and dismissal is reported through onDismissRequest.
 */
package com.veltanix.manager.ui_components.dialogBox

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.veltanix.manager.features.app_theme.ui.AppColors

private val INFORMATION_DIALOG_MAX_WIDTH = 640.dp

@Composable
fun InformationDialogBox(title: String, description: String, onDismissRequest: () -> Unit) {
    // Both flags are set to true, and onDismissRequest is forwarded unchanged. This composable
    // adds no close path of its own.
    DialogBoxContainer(modifier = Modifier.widthIn(max = INFORMATION_DIALOG_MAX_WIDTH), dismissOnClickOutside = true, hasDismissCrossButton = true, onDismiss = onDismissRequest) {
        // The 32 dp end padding keeps both texts away from the right edge. The title sits 20 dp
        // above the description, which is drawn in grayLight.
        Column(modifier = Modifier.padding(end = 32.dp)) {
            Text(text = title, modifier = Modifier.align(Alignment.Start), fontSize = 13.sp)
            Spacer(modifier = Modifier.height(20.dp))
            Text(text = description, color = AppColors.grayLight, fontSize = 13.sp)
        }
    }
}
