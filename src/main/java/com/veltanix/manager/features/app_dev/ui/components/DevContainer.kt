/*
 * Renders a titled card whose body can be folded away. A clickable header row holds a rotating
 * arrow and the title, and the caller's column content follows it only while unfolded. The fold
 * state lives locally inside the composable.
 */
package com.veltanix.manager.features.app_dev.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.veltanix.manager.ui_components.PhaseIcon
import com.veltanix.manager.ui_components.containers.PhaseContainer
import com.veltanix.manager.utils.painterFromResourcePath

/**
 * isFolded only sets the remembered state on first composition. Because remember has no key, later
 * changes to the argument are ignored, and callers cannot fold or unfold the card from outside
 * afterwards.
 */
@Composable
fun DevContainer(
    title: String,
    isFolded: Boolean = false,
    content: @Composable (ColumnScope.() -> Unit),
) {
    // Folded state; tapping the header row toggles it.
    val state = remember { mutableStateOf(isFolded) }
    PhaseContainer(Modifier.fillMaxWidth(), PaddingValues(8.dp)) {
        Row(
            modifier = Modifier.fillMaxWidth().clickable { state.value = !state.value },
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The arrow sits at 0 degrees while folded and turns 90 degrees once unfolded, so its
            // orientation follows state.value. It is tinted white regardless of the icon's own
            // colors.
            Image(
                painter = painterFromResourcePath(
                    resourcePath = PhaseIcon.ARROW_RIGHT_FILLED.path
                ),
                contentDescription = "Icon",
                modifier = Modifier.rotate(degrees = if (state.value) 0f else 90f),
                colorFilter = ColorFilter.tint(color = Color.White)
            )
            Spacer(modifier = Modifier.width(16.dp))
            Text(
                text = title,
                fontSize = 18.sp,
                fontWeight = FontWeight(600),
            )
        }
        // When folded, the content is left out of composition entirely rather than hidden, so any
        // state remembered inside content is discarded on each fold.
        if (!state.value) {
            Spacer(modifier = Modifier.height(8.dp))
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
                content = content,
            )
        }
    }
}
