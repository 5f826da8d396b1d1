/*
 * Defines the thumb for the crop dialog's zoom slider. An outer box as tall as the slider centers
 * a white circle on the track, and the thumb looks the same at every slider value.
 */
package com.veltanix.manager.features.user_my_account.ui.crop

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.SliderState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

/**
 * Fixed-size slider thumb: a white circle centered in a box of the slider's height.
 */
internal val sliderThumbLambda: @Composable (SliderState) -> Unit = {
    Box(
        modifier = Modifier.size(ZOOM_THUMB_SIZE, ZOOM_SLIDER_HEIGHT),
        contentAlignment = Alignment.Center
    ) {
        // The inner circle is ZOOM_THUMB_SIZE square, which is also the outer box's width, so it
        // is centered only vertically within ZOOM_SLIDER_HEIGHT.
        Box(
            modifier = Modifier
                .size(ZOOM_THUMB_SIZE)
                .background(Color.White, CircleShape)
        )
    }
}
