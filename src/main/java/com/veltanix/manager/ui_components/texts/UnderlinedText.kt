/*
 * Draws a label with a thin line beneath it that is as wide as the text. The Text reports its
 * laid-out size through onGloballyPositioned into remembered state, and the Divider reads that
 * width. So the first frame draws a zero-width line, and the recomposition after layout sizes it
 * to match the text.
 */
package com.veltanix.manager.ui_components.texts

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.width
import androidx.compose.material.Divider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.toSize

import com.veltanix.manager.features.app_theme.ui.AppColors
import com.veltanix.manager.utils.toDp

@Composable
fun UnderlinedText(
    text: String,
    modifier: Modifier = Modifier,
    textColor: Color = AppColors.grayLight,
    fontSize: TextUnit = TextUnit.Unspecified
) {
    // Measured size of the text, used to size the underline
    val textSize = remember { mutableStateOf(Size.Zero) }
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = text,
            modifier = Modifier.onGloballyPositioned {
                // Layout size is in pixels. Writing an equal Size again does not trigger
                // recomposition, so repeated layout passes settle.
                textSize.value = it.size.toSize()
            },
            color = textColor,
            fontSize = fontSize,
            textAlign = TextAlign.Center,
            lineHeight = if (fontSize == TextUnit.Unspecified) 11.sp else fontSize,
        )
        // The Column lays the Divider out directly under the text. The -3.dp offset then draws it
        // 3dp higher without changing the Column's measured height.
        Divider(
            modifier = Modifier
                .width(textSize.value.width.toDp())
                .offset(
                    x = 0.dp,
                    y = (-3).dp
                ),
            color = textColor
        )
    }
}
