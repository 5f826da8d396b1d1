/*
 * Supplies dropdown row content for a locale, showing its language name in the given color with
 * horizontal padding. As a RowScope lambda it must be invoked inside a Row, whose weight modifier
 * lets the inner Row take the width left over by its siblings.
 */
package com.veltanix.manager.ui_components

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.veltanix.manager.utils.getLanguageSelectionTraduction
import java.util.Locale

/**
 * Dropdown item content that shows the language name of a locale on a single line.
 */
val languageLambda: @Composable (RowScope.(
    item: Locale,
    textColor: Color
) -> Unit) = { item: Locale, textColor: Color   ->
    Row(
        modifier = Modifier
            .padding(horizontal = 14.dp)
            .weight(1f),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // With maxLines 1, a name too long for the weighted width ends in an ellipsis instead of
        // spilling past it.
        Text(
            text = getLanguageSelectionTraduction(item),
            color = textColor,
            lineHeight = 0.sp,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
    }
}
