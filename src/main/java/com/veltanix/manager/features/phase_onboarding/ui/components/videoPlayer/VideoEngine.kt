/*
 * Extends PlayerController with a composable picture, opening a URL, two teardown calls and a
 * shared stream of player events.
 */
package com.veltanix.manager.features.phase_onboarding.ui.components.videoPlayer

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import kotlinx.coroutines.flow.SharedFlow

interface VideoEngine : PlayerController {
    /** The rendered picture. */
    @Composable
    fun Picture(modifier: Modifier)

    fun open(url: String): Int

    fun release()

    fun close()

    val events: SharedFlow<PlayerEvent>
}
