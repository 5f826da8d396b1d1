/*
 * Shows centred text that can pulse in and out on an endless keyframe loop. The `blink` flag only
 * decides whether the animated alpha is applied. The animation itself always runs. Timing comes
 * from the on, off and fade durations, where each fade sits inside its own phase.
 */
package com.veltanix.manager.ui_components.texts

import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.keyframes
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign

@Composable
fun BlinkingText(
    text: String,
    blink: Boolean,
    modifier: Modifier = Modifier,
    style: TextStyle = LocalTextStyle.current,
    onDurationMs: Int = 2000,
    offDurationMs: Int = 700,
    fadeMs: Int = 500
) {
    // Keying on `text` throws away the transition when the text changes, so new text starts its
    // cycle from invisible.
    key(text) {
        val infiniteTransition = rememberInfiniteTransition(label = "blink")
        // With the defaults, a cycle lasts 2700 ms. Alpha goes from 0 to 1 over 0–500 ms and holds
        // at 1 until 2000. It fades to 0 by 2500 and stays hidden until 2700. This assumes
        // `fadeMs` fits within both `onDurationMs` and `offDurationMs`.
        val keyframes = remember(onDurationMs + offDurationMs, fadeMs, onDurationMs) {
            keyframes<Float> {
                durationMillis = onDurationMs + offDurationMs
                0f at 0
                1f at fadeMs
                1f at onDurationMs
                0f at onDurationMs + fadeMs
                0f at onDurationMs + offDurationMs
            }
        }

        // The start and end values are both 0 because the keyframes set every value in between.
        val alpha by infiniteTransition.animateFloat(
            initialValue = 0f,
            targetValue = 0f,
            animationSpec = infiniteRepeatable(
                animation = keyframes,
                repeatMode = RepeatMode.Restart
            ), label = "alpha"
        )

        Text(
            text = text,
            modifier = modifier.alpha(if (blink) alpha else 1f),
            textAlign = TextAlign.Center,
            style = style
        )
    }
}
