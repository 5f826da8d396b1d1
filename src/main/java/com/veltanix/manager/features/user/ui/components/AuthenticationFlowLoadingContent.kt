/*
 * Draws a large, thin progress spinner with an optional centered caption below it. The
 * StringResource overload resolves its text and delegates to the String overload, which does all
 * the layout.
 */
package com.veltanix.manager.features.user.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.stringResource

@Composable
fun AuthenticationFlowLoadingContent(text: StringResource) {
    AuthenticationFlowLoadingContent(stringResource(text))
}

@Composable
fun AuthenticationFlowLoadingContent(
    text: String? = null
) {
    // The Column has no size modifier, so it wraps its content; Arrangement.Center has no spare
    // height to share out, and the spacers alone set the vertical layout.
    Column(
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(modifier = Modifier.height(32.dp))
        CircularProgressIndicator(
            modifier = Modifier.size(96.dp),
            strokeWidth = 2.dp
        )
        Spacer(modifier = Modifier.height(24.dp))
        // With null text, both the caption and its 56.dp bottom spacer are left out, so the column
        // ends at the 24.dp gap below the spinner.
        if (text != null) {
            Text(
                text = text,
                fontSize = 18.sp,
                textAlign = TextAlign.Center
            )
            Spacer(modifier = Modifier.height(56.dp))
        }
    }
}
