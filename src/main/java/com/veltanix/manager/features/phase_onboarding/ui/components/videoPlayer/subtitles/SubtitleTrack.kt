/*
 * Holds the parsed cues and the language list alongside the current choice, and turns a toggle
 * into an onSelect call with either null or the language to show.
 */
package com.veltanix.manager.features.phase_onboarding.ui.components.videoPlayer.subtitles

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.text.intl.Locale
import com.veltanix.manager.features.phase_onboarding.ProductTutorials
import com.veltanix.manager.features.phase_onboarding.redux.DjSoftware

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

/*
 * Builds the subtitle track for one tutorial step and DJ software tab, and loads its cues in the
 * background. The chosen language sits in remembered state, and a request is derived from it.
 * produceState reloads cues whenever that request changes, and results left over from an earlier
 * request are filtered out by comparing requests.
 */
@Composable
fun rememberSubtitleTrack(
    tutorials: ProductTutorials?,
    step: Int,
    tab: DjSoftware
): SubtitleTrack? {
    val language = remember { mutableStateOf<String?>(Locale.current.language) }
    // Unlike language, which a null selection clears, this keeps the last non-null choice.
    val trackLanguage = remember { mutableStateOf<String?>(Locale.current.language) }
    val availableLanguages = tutorials?.subtitleLanguages(step, tab).orEmpty()
    // Falls back to English when the chosen language has no subtitles for this step
    val activeLanguage = language.value
        ?.let { if (it in availableLanguages) it else "en" }
    val request = if (tutorials == null || activeLanguage == null) {
        null
    } else {
        SubtitleRequest(
            tutorials = tutorials,
            step = step,
            tab = tab,
            language = activeLanguage
        )
    }
    // The state is not reset when the key changes, so it can still hold cues from the previous
    // step, tab or language.
    val loadedState = produceState<LoadedSubtitles?>(
        initialValue = null,
        key1 = request
    ) {
        value = request?.let { current ->
            LoadedSubtitles(
                request = current,
                cues = SubtitleSource(
                    read = { asset ->
                        current.tutorials.subtitleFile(
                            step = current.step,
                            tab = current.tab,
                            language = asset
                        )
                    }
                ).load(current.language)
            )
        }
    }
    // Without subtitle languages for this step and tab there is no track, even if cues loaded.
    if (availableLanguages.isEmpty()) return null
    // While a new load runs, the old cues are dropped and the track shows none.
    val currentCues = loadedState.value
        ?.takeIf { it.request == request }
        ?.cues
        .orEmpty()
    // For example, a stored "de" that this step lacks becomes "en".
    val activeTrackLanguage = trackLanguage.value
        ?.takeIf { it in availableLanguages }
        ?: "en"
    return SubtitleTrack(
        languages = availableLanguages,
        selected = activeLanguage,
        resumed = activeTrackLanguage,
        onSelect = remember<(String?) -> Unit> {
            { selected ->
                language.value = selected
                if (selected != null) trackLanguage.value = selected
            }
        },
        cues = currentCues
    )
}
