/*
 * Holds composable slider-track lambdas in mutable top-level fields that callers can pass as
 * Compose slots. Two of the lambdas draw a styled track from a SliderState. The rest emit nothing.
 * Each field is reassignable, and changing one leaves the others untouched.
 */
package com.veltanix.manager.features.phase_onboarding.ui.components.videoPlayer

import androidx.compose.foundation.layout.height
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.SliderState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * Accepts the slider state but draws nothing, so any slot given this lambda stays empty.
 */
@Suppress("ktlint:standard:function-naming")
@JvmField
var emptySliderSlot: @Composable (state: SliderState) -> Unit =
    @Composable { }

/**
 * Draws the track from the state's current value. It is 10 dp tall, with a white active part and
 * white ticks, and leaves a 4 dp gap beside the thumb. Inactive colours keep their SliderDefaults
 * values.
 */
@Suppress("ktlint:standard:function-naming")
@JvmField
var whiteSliderTrack: @Composable (state: SliderState) -> Unit = { state ->
    SliderDefaults.Track(
        sliderState = state,
        modifier = Modifier.height(10.dp),
        colors =
            SliderDefaults.colors(
                activeTrackColor = Color.White,
                activeTickColor = Color.White,
            ),
        thumbTrackGapSize = 4.dp,
    )
}

/**
 * Takes no state and emits nothing.
 */
@Suppress("ktlint:standard:function-naming")
@JvmField
var emptySlot: @Composable () -> Unit =
    @Composable {
    }

@Suppress("ktlint:standard:function-naming")
@JvmField
var secondEmptySliderSlot: @Composable (state: SliderState) -> Unit =
    @Composable { }

/**
 * Draws the same track as whiteSliderTrack, but as a separate field.
 */
@Suppress("ktlint:standard:function-naming")
@JvmField
var secondWhiteSliderTrack: @Composable (state: SliderState) -> Unit = { state ->
    SliderDefaults.Track(
        sliderState = state,
        modifier = Modifier.height(10.dp),
        colors =
            SliderDefaults.colors(
                activeTrackColor = Color.White,
                activeTickColor = Color.White,
            ),
        thumbTrackGapSize = 4.dp,
    )
}
