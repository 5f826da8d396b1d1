package com.veltanix.manager.features.phase_onboarding.ui.components.videoPlayer.subtitles

/**
 * A subtitle track loaded for [request] as its list of [cues].
 */
internal data class LoadedSubtitles(val request: SubtitleRequest, val cues: List<SubtitleCue>)
