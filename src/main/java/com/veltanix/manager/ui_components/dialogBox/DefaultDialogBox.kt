/*
 * Builds a centered confirmation dialog from a title, a subtitle and a two-button row, laid out in
 * that order with 12 dp and 32 dp gaps. The whole layout is handed to DialogBoxContainer, which
 * holds the 32 dp padding and the outside-tap behavior. Callers supply every text and both
 * callbacks, and the dialog keeps no state of its own.
 */
package com.veltanix.manager.ui_components.dialogBox

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun DefaultDialogBox(
    title: String,
    subtitle: String,
    onDismissText: String?,
    onDismiss: () -> Unit,
    onClickText: String?,
    onClickHoverToolTipText: String?,
    onClick: () -> Unit,
    closesOnClickOutside: Boolean = true,
    width: Dp = 286.dp
    ,
    modifier: Modifier = Modifier
) {
    // One closesOnClickOutside flag sets both isDismissable and onTapOutsideDismiss, so they
    // always match. The same width goes to the modifier and to the container. onDismiss serves
    // both outside dismissal and the dismiss button.
    DialogBoxContainer(modifier = modifier.width(width = width), size = width, onDismiss =  onDismiss,dismissOnBackPress = closesOnClickOutside,dismissOnClickOutside = closesOnClickOutside, paddingValues = PaddingValues(32.dp)){
        Text(title,fontSize = 18.sp, textAlign = TextAlign.Center)
        Spacer(modifier = Modifier.height(12.dp))
        Text(subtitle,fontSize = 13.sp, textAlign = TextAlign.Center)
        Spacer(modifier = Modifier.height(32.dp))
        ActionAndDismissButtonsRow(
            modifier =Modifier.fillMaxWidth(),
            onDismiss = onDismiss,
            onDismissText = onDismissText,
            onClick = onClick,
            onClickText = onClickText,
        )
    }
}
