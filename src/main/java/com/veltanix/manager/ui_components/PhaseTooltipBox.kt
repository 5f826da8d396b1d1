/*
 * Wraps any content in a Material 3 tooltip box that shows the given text in a centred white
 * panel. The outer Box takes the caller's modifier, so sizing and placement apply to the wrapper.
 * The tooltip itself uses the plain-tooltip position provider.
 */
package com.veltanix.manager.ui_components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.material3.TooltipBox
import androidx.compose.material3.TooltipDefaults
import androidx.compose.material3.rememberTooltipState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.veltanix.manager.utils.roundedBorder

@Composable
fun PhaseTooltipBox(
    text: String,
    modifier: Modifier = Modifier,
    textColor: Color = Color.Black,
    content: @Composable () -> Unit
) {
    Box(modifier = modifier) {
        // A persistent tooltip state keeps the popup open until it is dismissed, instead of hiding
        // it after a timeout.
        TooltipBox(
            positionProvider = TooltipDefaults.rememberPlainTooltipPositionProvider(),
            tooltip = {
                Box(
                    modifier =
                        Modifier
                            .padding(8.dp)
                            .roundedBorder(roundCornerSize = 0.dp)
                            .background(Color.White)
                            .padding(8.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    // The panel around this text is built in modifier order. The outer 8.dp leaves
                    // a gap around the bordered panel, the white background fills inside that gap,
                    // and the inner 8.dp insets the text.
                    Text(
                        text,
                        color = textColor,
                        lineHeight = 16.5.sp,
                        textAlign = TextAlign.Center
                    )
                }
            },
            state = rememberTooltipState(isPersistent = true),
            modifier = Modifier
        ) {
            content()
        }
    }
}
