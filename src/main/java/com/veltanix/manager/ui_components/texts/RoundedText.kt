/*
 * Draws one centered label inside a thin rounded outline, making a pill-shaped text badge. The
 * outline is chained onto the caller's modifier, so outside sizing still applies, while the
 * padding sits on the text inside the outline.
 */
package com.veltanix.manager.ui_components.texts

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.veltanix.manager.features.app_theme.ui.AppColors

@Composable
fun RoundedText(
    text: String,
    modifier: Modifier = Modifier,
    textColor: Color = Color.White,
    letterSpacing: TextUnit = 1.95.sp,
    cornerSize: Dp = 32.dp,
    paddingValues: PaddingValues = PaddingValues(
        horizontal = 30.dp,
        vertical = 8.dp
    )
) {
    // The border comes after the caller's modifier in the chain, so any padding the caller sets
    // lies outside the outline.
    Box(
        modifier = modifier.border(
            width = 1.dp,
            color = Color(AppColors.grayDarkLight.toArgb()),
            shape = RoundedCornerShape(cornerSize)
        ),
        contentAlignment = Alignment.Center
    ) {
        // Font size and line height are both fixed at 13.sp, which keeps lines tight whatever
        // letterSpacing is passed. The padding here widens the pill around the text.
        Text(
            text = text,
            modifier = Modifier.padding(paddingValues),
            color = textColor,
            fontSize = 13.sp,
            letterSpacing = letterSpacing,
            textAlign = TextAlign.Center,
            lineHeight = 13.sp
        )
    }
}
