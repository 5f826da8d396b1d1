/*
 * Draws a 30 dp square close button with a rounded border and a white close icon centered inside
 * it. It is clickable only when an onClick handler is given.
 */
package com.veltanix.manager.ui_components.buttons

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.unit.dp

import com.veltanix.manager.ui_components.PhaseIcon
import com.veltanix.manager.utils.applyHandCursor
import com.veltanix.manager.utils.painterFromResourcePath
import com.veltanix.manager.utils.roundedBorder

@Composable
fun CloseButtonFramed(
    modifier: Modifier = Modifier,
    borderColor: Color = MaterialTheme.colorScheme.primary,
    onClick: (() -> Unit)? = null,
) {
    val boxModifier =
        modifier
            .size(30.dp)
            .roundedBorder(4.dp, 1.2.dp, borderColor)
            .then(
                if (onClick != null) {
                    Modifier
                        .applyHandCursor()
                        .clickable(onClick = { onClick() })
                } else {
                    Modifier
                },
            )
    Box(
        modifier = boxModifier,
        contentAlignment = Alignment.Center,
    ) {
        // The icon is always tinted white, whatever borderColor is passed.
        Image(
            painter = painterFromResourcePath(PhaseIcon.CLOSE.path),
            contentDescription = "close icon",
            modifier = Modifier.size(11.dp),
            colorFilter =
                ColorFilter.tint(
                    Color.White,
                ),
        )
    }
}
