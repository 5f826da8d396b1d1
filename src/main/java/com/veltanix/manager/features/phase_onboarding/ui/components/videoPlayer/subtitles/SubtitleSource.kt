/*
 * Reads subtitle bytes through the injected read function on the given dispatcher, decodes them as
 * UTF-8 and parses them into cues, trying the requested language and then English. A read error, a
 * null result or zero parsed cues moves on to the next language.
 */
package com.veltanix.manager.features.phase_onboarding.ui.components.videoPlayer.subtitles

import com.veltanix.logger.Logger
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Resolves subtitles into cues - [language] when it has a working track,
 * otherwise English (`en`)
 */
class SubtitleSource(
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO,
    private val read: suspend (String) -> ByteArray?,
) {
    /** Cues for [language], falling back to English; empty when no language has any */
    suspend fun load(language: String): List<SubtitleCue> = withContext(dispatcher) {
        // distinct drops the second "en", so English is not read twice when it was the requested
        // language.
        listOf(language, "en").distinct()
            .firstNotNullOfOrNull { cuesOf(it) }
            .orEmpty()
    }

    private suspend fun cuesOf(language: String): List<SubtitleCue>? {
        val bytes = try {
            read(language)
        } catch (e: CancellationException) {
            // Rethrown so that cancellation stops the coroutine instead of being logged as a
            // failed read.
            throw e
        } catch (e: Exception) {
            Logger.warn("Subtitles $language: $e")
            null
        } ?: return null

        val cues = parseSubtitles(bytes.decodeToString())
        Logger.info("Subtitles $language: ${cues.size} cues")
        return cues.takeIf { it.isNotEmpty() }
    }
}
