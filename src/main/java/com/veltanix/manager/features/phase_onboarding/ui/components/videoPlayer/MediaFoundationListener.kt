package com.veltanix.manager.features.phase_onboarding.ui.components.videoPlayer

/**
 * Receives notifications from a [MediaFoundationPlayer].
 *
 * Every method has an empty default so an implementation overrides only the events it needs.
 *
 * Methods may be called from background threads, so implementations must be thread-safe.
 */
internal interface MediaFoundationListener {
  /** The duration and video size are known. */
  fun onLoaded(durationSeconds: Double, width: Int, height: Int) {}

  /** Enough media is buffered to begin playback. */
  fun onCanPlay() {}

  /** Playback has started or resumed. */
  fun onPlaying() {}

  /** Playback has paused. */
  fun onPaused() {}

  /** Playback has stalled waiting for more data. */
  fun onWaiting() {}

  /** Playback reached the end of the media. */
  fun onEnded() {}

  /** The duration, in seconds, delivered on its own. */
  fun onDuration(seconds: Double) {}

  /** The playback position, in seconds. */
  fun onTime(seconds: Double) {}

  /** A decoded video frame as BGRA pixels, [width]×[height] at four bytes per pixel. */
  fun onFrame(width: Int, height: Int, bgra: ByteArray) {}

  /**
   * Media Foundation reported a playback error: [kind] is its error code and [hresult] the
   * HRESULT behind it, as a raw int.
   */
  fun onEngineError(kind: Int, hresult: Int) {}

  /** The player could not be set up. */
  fun onSetupError(failure: Throwable) {}

  /** A failure raised after the clip is running. */
  fun onRuntimeError(failure: Throwable) {}
}
