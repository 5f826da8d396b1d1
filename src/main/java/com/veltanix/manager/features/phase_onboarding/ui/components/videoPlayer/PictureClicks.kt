/*
 * Classifies clicks on the picture by their timing against the injected clock. A click opens a
 * gesture and toggles the clip, and a second click inside the window closes that gesture as a
 * fullscreen request.
 */
package com.veltanix.manager.features.phase_onboarding.ui.components.videoPlayer

/**
 * Tells a single click on the picture from a double one.
 *
 * A single click toggles the clip. A second click within [DoubleClickWindow] of
 * the first asks for the fullscreen view.
 */
class PictureClicks(private val now: () -> Long) {

    private var previous: Long? = null

    /**
     * Whether the clip was playing at the first click of the current gesture.
     */
    private var firstOfGestureWasPlaying: Boolean = false

    /**
     * Classifies a click, stamping it off the supplied clock.
     *
     * @param isPlaying whether the clip is playing at this click.
     */
    fun onClick(isPlaying: Boolean): PictureClick {
        val at = now()
        val opened = previous
        // For example, clicks at 1000 and 1300 ms are 300 ms apart, which is under 400, so the
        // second click returns Fullscreen and clears previous. A third click at 1350 then opens a
        // new gesture.
        return if (opened != null && at - opened < DoubleClickWindow) {
            previous = null
            PictureClick.Fullscreen(firstOfGestureWasPlaying)
        } else {
            previous = at
            firstOfGestureWasPlaying = isPlaying
            PictureClick.Toggle
        }
    }

    private companion object {
        // Longest gap, in milliseconds, between the two clicks of a double click.
        const val DoubleClickWindow: Long = 400
    }
}
