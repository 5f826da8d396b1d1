/*
 * Picks a video engine by desktop platform: Windows gets MediaFoundationEngine and other platforms
 * get JavaFxMediaEngine. Also sorts failures into PlaybackFailure buckets. Media-stack error codes
 * in UNPLAYABLE_ERRORS map to UNPLAYABLE. Probe exceptions are sorted by type, and
 * FileNotFoundException is tested before IOException, its supertype, so it yields MISSING.
 */
package com.veltanix.manager.features.phase_onboarding.ui.components.videoPlayer

import com.veltanix.manager.utils.DesktopPlatform
import com.sun.media.jfxmedia.MediaError
import java.io.FileNotFoundException
import java.io.IOException
import java.net.URISyntaxException

/** The media stack reports failures as coded errors; the ones below mean the file itself can't be played. */
private val UNPLAYABLE_ERRORS =
    setOf(
        MediaError.ERROR_MEDIA_INVALID,
        MediaError.ERROR_MEDIA_VIDEO_FORMAT_UNSUPPORTED,
        MediaError.ERROR_MEDIA_AUDIO_FORMAT_UNSUPPORTED,
        MediaError.ERROR_MEDIA_MP3_FORMAT_UNSUPPORTED,
        MediaError.ERROR_MEDIA_AAC_FORMAT_UNSUPPORTED,
        MediaError.ERROR_MEDIA_H264_FORMAT_UNSUPPORTED,
        MediaError.ERROR_MEDIA_HLS_FORMAT_UNSUPPORTED,
        MediaError.ERROR_LOCATOR_UNSUPPORTED_MEDIA_FORMAT,
        MediaError.ERROR_LOCATOR_UNSUPPORTED_TYPE,
    )

/** Media Foundation on Windows, JavaFX everywhere else. */
fun createVideoEngine(): VideoEngine = if (DesktopPlatform.current.isWindows()) MediaFoundationEngine() else JavaFxMediaEngine()

/** Buckets a media-stack error code into a [PlaybackFailure]. */
fun playbackFailureOf(errorCode: Int): PlaybackFailure =
    if (UNPLAYABLE_ERRORS.contains(MediaError.getFromCode(errorCode))) {
        // Reached when the code resolves to an invalid-media, unsupported-format or
        // unsupported-locator error from the set.
        PlaybackFailure.UNPLAYABLE
    } else {
        // Every other code, including one that resolves to no listed error, is treated as a
        // reachability problem.
        PlaybackFailure.UNREACHABLE
    }

/** Buckets a probe failure on the video source: a missing or malformed location, another I/O error, or anything else. */
fun probeFailureOf(failure: Throwable): PlaybackFailure =
    when (failure) {
        is FileNotFoundException, is URISyntaxException, is IllegalArgumentException -> PlaybackFailure.MISSING
        is IOException -> PlaybackFailure.UNREACHABLE
        else -> PlaybackFailure.UNPLAYABLE
    }
