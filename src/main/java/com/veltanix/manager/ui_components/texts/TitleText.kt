/*
 * Renders section titles at 18.sp with a small bottom padding. It takes either a plain string or a
 * string resource, and the resource overload resolves the text and passes it to the string
 * overload.
 */
package com.veltanix.manager.ui_components.texts

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.stringResource

/**
 * Both overloads share the same default padding, so callers get the same spacing whichever form
 * they pass.
 */
@Composable
fun TitleText(
    text: StringResource,
    paddingValues: PaddingValues = PaddingValues(
        bottom = 5.dp
    )
) {
    TitleText(
        text = stringResource(text),
        paddingValues = paddingValues
    )
}

@Composable
fun TitleText(
    text: String,
    paddingValues: PaddingValues = PaddingValues(
        bottom = 5.dp
    )
) {
    Text(
        text = text,
        modifier = Modifier.padding(paddingValues),
        fontSize = 18.sp,
        lineHeight = 0.sp
    )
}
