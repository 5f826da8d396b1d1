/*
 * Shows the subtitle cue for the player's current timestamp as white text on a translucent dark
 * box, sized in proportion to the video height. Each emitted PlayerState is mapped through cueAt,
 * and repeated equal cues are dropped, so the text changes only when the cue changes. A custom
 * layout step then limits the box's width, centres it horizontally and places its vertical centre
 * near the bottom of the video.
 */
package com.veltanix.manager.features.phase_onboarding.ui.components.videoPlayer.subtitles

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.layout
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp

import com.veltanix.manager.features.phase_onboarding.ui.components.videoPlayer.PlayerState

import kotlin.math.roundToInt

import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

/**
 * Backing colour: black at 70% opacity.
 */
private val BACKING = Color.Black.copy(alpha = 0.7f)

@Composable
fun SubtitleOverlay(
    state: StateFlow<PlayerState>,
    cues: List<SubtitleCue>,
    videoHeight: Dp,
    modifier: Modifier = Modifier
) {
    // Keying remember on state and cues rebuilds the mapped flow when either input changes;
    // otherwise it would keep reading the old inputs.
    val cue by remember(state, cues) {
        state.map { cues.cueAt(it.timestamp) }.distinctUntilChanged()
    }.collectAsState(initial = null)

    // When there is no cue, the function returns before emitting any layout, so nothing is drawn.
    val text = cue?.text ?: return
    val density = LocalDensity.current

    // Font size is 5.09% of the video height; for a 400dp video that is about 20.4dp, converted to
    // sp with the current density.
    val fontSize = with(density) {
        (videoHeight * 0.0509f).toSp()
    }
    val horizontalPadding = videoHeight * 0.0167f

    Box(modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        Text(
            text = text,
            modifier = Modifier
                .layout { measurable, constraints ->
                    // Limit the width to 75% of the available width plus the horizontal padding
                    val wrapConstraints = Constraints(
                        maxWidth = ((constraints.maxWidth * 0.75f).roundToInt() + 2 * horizontalPadding.roundToPx())
                            .coerceAtMost(constraints.maxWidth)
                    )

                    // The background and padding come after this step in the chain, so the
                    // measured width includes the padding. Example: maxWidth 1000px and 10px
                    // padding gives 750 + 20 = 770px, then capped at 1000.
                    val placeable = measurable.measure(wrapConstraints)

                    // Centre horizontally, with the vertical centre near the bottom of the video
                    layout(constraints.maxWidth, constraints.maxHeight) {
                        // Example: maxHeight 600 and text height 80 gives y = 538.32 − 40 =
                        // 498.32, which rounds to 498. A 770px-wide box gets x = 115.
                        placeable.place(
                            (constraints.maxWidth - placeable.width) / 2,
                            (constraints.maxHeight * 0.8972f - placeable.height / 2f).roundToInt()
                        )
                    }
                }
                .background(BACKING, RoundedCornerShape(videoHeight * 0.01f))
                .padding(
                    horizontal = horizontalPadding,
                    vertical = videoHeight * 0.012f,
                ),
            color = Color.White,
            fontSize = fontSize,
            textAlign = TextAlign.Center,
            lineHeight = fontSize * 1.23f,
            overflow = TextOverflow.Ellipsis,
            softWrap = true,
            maxLines = 2
        )
    }
}
