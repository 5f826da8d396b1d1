package com.veltanix.manager.features.phase_onboarding.ui.components.videoPlayer.subtitles

/**
 * A single timed subtitle cue: [text] is shown from [startMs] (inclusive) until [endMs] (exclusive), in milliseconds
 * from the start of the media timeline.
 *
 * @property startMs The cue's start time in milliseconds from the start of the media timeline.
 * @property endMs The cue's end time in milliseconds from the start of the media timeline.
 * @property text The cue's displayed text.
 */
data class SubtitleCue(val startMs: Long, val endMs: Long, val text: String)
