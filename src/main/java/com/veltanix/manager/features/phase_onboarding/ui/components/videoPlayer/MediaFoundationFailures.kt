/*
 * Sorts Media Foundation failures into the shared `PlaybackFailure` categories. Sessions use it
 * when reporting engine and runtime errors. For kind 4, the result depends on the exact HRESULT.
 */
@file:JvmName("MediaFoundationEngineKt")

package com.veltanix.manager.features.phase_onboarding.ui.components.videoPlayer

/**
 * Maps a Media Foundation error [kind] and its [hresult] to a [PlaybackFailure].
 *
 * For kind 4 the HRESULT tells a missing file from one that cannot be read.
 */
internal fun mediaFoundationFailureOf(kind: Int, hresult: Int): PlaybackFailure = when {
  // Kind 4 with any other HRESULT falls through to the `else` branch and gives `UNREACHABLE`.
  kind == 4 && hresult == -1072889830 -> PlaybackFailure.MISSING // 0xC00D001A
  kind == 4 && hresult == -1072875836 -> PlaybackFailure.UNPLAYABLE // 0xC00D36C4
  kind == 3 -> PlaybackFailure.UNPLAYABLE
  kind == 2 -> PlaybackFailure.UNREACHABLE
  // Any other kind is treated as unreachable.
  else -> PlaybackFailure.UNREACHABLE
}

/**
 * Turns a [failure] raised after a clip is running into the [PlayerEvent.Error] to report,
 * always as [PlaybackFailure.UNPLAYABLE] and marked as a runtime error.
 */
internal fun mediaFoundationRuntimeError(clip: Int, failure: Throwable): PlayerEvent.Error =
  PlayerEvent.Error(
    clip = clip,
    message = failure.message ?: failure.toString(),
    failure = PlaybackFailure.UNPLAYABLE,
    isRetryable = false,
  )
