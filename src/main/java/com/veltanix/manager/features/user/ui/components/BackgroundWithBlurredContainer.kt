/*
 * Draws a cropped full-screen image as the blur source and centers a 400 dp blurred panel over it,
 * holding a logo, a 32 dp gap and the caller's content. One HazeState links the two: the image
 * registers as the source and the panel reads from it to blur what lies behind it. The panel is
 * defined once as a lambda and placed either inside a scrolling box or directly in the outer box.
 */
package com.veltanix.manager.features.user.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import com.veltanix.manager.ui_components.containers.BlurredContainer
import com.veltanix.manager.ui_components.layouts.PhaseVerticalScrollbar
import com.veltanix.phase_manager.resources.Res
import com.veltanix.phase_manager.resources.illu_app_background
import com.veltanix.phase_manager.resources.illu_logo_phase_manager
import dev.chrisbanes.haze.HazeState
import dev.chrisbanes.haze.hazeSource
import org.jetbrains.compose.resources.painterResource

/**
 * Full-screen background image with a blurred container.
 *
 * When [scrollWhenTall] is true (default) and the content is taller than the viewport,
 * the whole column (logo + content) scrolls together under a scrollbar.
 */
@Composable
fun BackgroundWithBlurredContainer(
    modifier: Modifier = Modifier,
    scrollWhenTall: Boolean = true,
    content: @Composable ColumnScope.() -> Unit = {},
) {
    // remember keeps one HazeState across recompositions, so the source and the panel keep sharing
    // the same instance.
    val hazeState = remember { HazeState() }
    // Holding the panel in a lambda lets both branches below place identical content without
    // duplicating it.
    val blurredContainer: @Composable () -> Unit = {
        BlurredContainer(
            hazeState = hazeState,
            modifier = Modifier.width(400.dp),
        ) {
            Image(
                painter = painterResource(Res.drawable.illu_logo_phase_manager),
                contentDescription = "Phase Logo",
                modifier = Modifier.width(210.dp),
            )
            Spacer(modifier = Modifier.height(32.dp))
            content()
        }
    }

    Box(
        modifier = modifier.fillMaxSize(),
        contentAlignment = Alignment.Center,
    ) {
        // Declared first in the Box, so it is drawn beneath the panel, and hazeSource marks it as
        // what the panel blurs.
        Image(
            painter = painterResource(Res.drawable.illu_app_background),
            contentDescription = "Background",
            modifier = Modifier
                .fillMaxSize()
                .hazeSource(hazeState),
            contentScale = ContentScale.Crop,
        )

        // verticalScroll lets the child be taller than the viewport, and maxValue becomes the
        // overflow in pixels: a 900-pixel panel in a 700-pixel viewport gives 200.
        if (scrollWhenTall) {
            val scrollState = rememberScrollState()
            // Centers the blurred container, but lets it scroll
            // when it overflows the viewport.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(scrollState),
                contentAlignment = Alignment.Center,
            ) {
                blurredContainer()
            }
            // maxValue stays 0 while everything fits, so the scrollbar appears only on overflow,
            // pinned to the right edge.
            if (scrollState.maxValue > 0) {
                PhaseVerticalScrollbar(
                    scrollState = scrollState,
                    modifier = Modifier
                        .align(Alignment.CenterEnd)
                        .fillMaxHeight()
                        .padding(8.dp),
                )
            }
        } else {
            // Here the outer Box centers the panel directly, and content taller than the screen
            // gets no scrolling.
            blurredContainer()
        }
    }
}
