/*
 * Renders a centered header: a title, then an optional gray description and an optional underlined
 * link, with fixed gaps between them. Each optional part appears only when its text is non-null,
 * so callers can show a title alone.
 */
package com.veltanix.manager.features.user.ui.components

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.veltanix.manager.features.app_theme.ui.AppColors
import com.veltanix.manager.ui_components.texts.HyperlinkText

/**
 * Callers that pass buttonText without onButtonClicked get a link whose click does nothing,
 * because the default is an empty lambda.
 */
@Composable
fun HeaderSection(
    title: String,
    description: String? = null,
    buttonText: String? = null,
    onButtonClicked: () -> Unit = {},
) {
    // When description or buttonText switches between null and a value, the column's height change
    // is animated rather than jumping.
    Column(
        modifier = Modifier.animateContentSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = title,
            fontSize = 20.sp,
            textAlign = TextAlign.Center,
            lineHeight = 28.sp
        )

        // This 12dp gap follows the title even when both optional parts are null, so a title-only
        // header still takes 20sp + 12dp + 28dp.
        Spacer(modifier = Modifier.height(12.dp))

        if (description != null) {
            Text(
                text = description,
                color = AppColors.grayLight,
                fontSize = 13.sp,
                textAlign = TextAlign.Center,
                lineHeight = 18.2.sp
            )
        }

        // The link's 4dp top padding is added to the 12dp spacer, so with no description the link
        // sits 16dp below the title.
        if (buttonText != null) {
            HyperlinkText(
                text = buttonText,
                onClick = onButtonClicked,
                modifier = Modifier.padding(top = 4.dp),
                textDecoration = TextDecoration.Underline,
                fontSize = 13.sp,
                textColor = AppColors.grayLight
            )
        }

        // The 28dp bottom gap is always added, keeping the space before the content below the same
        // whatever is shown.
        Spacer(modifier = Modifier.height(28.dp))
    }
}
