/*
 * Draws a full-screen overlay that dims the screen with 60 percent black and intercepts clicks. A
 * 400 by 400 dp blurred panel is centred in the overlay. The HazeState is passed straight to
 * BlurredContainer.
 */
package com.veltanix.manager.ui_components.dialogBox

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.veltanix.manager.ui_components.containers.BlurredContainer
import com.veltanix.manager.utils.interceptClicks

import dev.chrisbanes.haze.HazeState

@Composable
fun ShowDialogBoxExitingApplication(hazeState: HazeState) {
    // Dimmed full-screen overlay that swallows clicks while the app is exiting
    Box(modifier = Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.6f)).interceptClicks(), contentAlignment = Alignment.Center) {
        // The panel has no children. Its 0.8 alpha black background over the 0.6 dim makes it
        // darker than its surroundings.
        BlurredContainer(hazeState, modifier = Modifier.width(400.dp).height(400.dp), color = Color.Black.copy(alpha = 0.8f)) {
        }
    }
}
