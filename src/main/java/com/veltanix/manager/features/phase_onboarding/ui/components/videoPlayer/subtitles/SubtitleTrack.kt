/*
 * Holds the parsed cues and the language list alongside the current choice, and turns a toggle
 * into an onSelect call with either null or the language to show.
 */
package com.veltanix.manager.features.phase_onboarding.ui.components.videoPlayer.subtitles

/**
 * Subtitle cues and the language choice; [onSelect] takes a language to show
 * that language's subtitles or null to hide them
 */
class SubtitleTrack(
    val cues: List<SubtitleCue>,
    val languages: List<String>,
    /** Language whose subtitles are currently shown; null means subtitles are off */
    val selected: String?,
    /** Fallback language used when nothing is selected */
    resumed: String?,
    val onSelect: (String?) -> Unit,
) {
    /** Language new subtitles show: the current choice, else the fallback one */
    val language: String? = selected ?: resumed

    /** Flips between no subtitles and [language]'s subtitles */
    fun toggle() {
        // With selected "fr", toggle passes null; with nothing selected and resumed "de", it
        // passes "de".
        onSelect(if (selected != null) null else language)
    }
}
